/*
 * Supplies the ParcelFileDescriptor hooks of ResourceFetcher: opening an asset by name, closing
 * the descriptor and reporting its class, with the asset manager and folder name passed to the
 * base constructor.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.IOException;

public class AssetFileDescriptorFetcher extends ResourceFetcher<ParcelFileDescriptor> {

    public AssetFileDescriptorFetcher(AssetManager manager, String folderName) {
        super(manager, folderName);
    }

    @Override
    public void closeResource(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        parcelFileDescriptor.close();
    }

    @NonNull
    @Override
    public Class<ParcelFileDescriptor> getResourceClass() {
        return ParcelFileDescriptor.class;
    }

    @Override
    public ParcelFileDescriptor open(AssetManager manager, String fileName)
            throws IOException {
        // Only the ParcelFileDescriptor inside the returned AssetFileDescriptor is kept, and
        // closeResource closes that same descriptor.
        return manager.openFd(fileName).getParcelFileDescriptor();
    }


}
