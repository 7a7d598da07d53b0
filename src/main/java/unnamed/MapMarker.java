/*
 * Holds a map marker's data: a position as LatLng, title, snippet, icon bitmap, anchor point, size
 * and rotation. Every field is public and each setter stores its value unchecked, so this holder
 * keeps no rule between fields.
 */
package unnamed;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;

public class MapMarker {
    public int getHeight() {
        return height;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public int getWidth() {
        return width;
    }

    public int getAnchorX() {
        return anchorX;
    }

    public int getAnchorY() {
        return anchorY;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public int getRotation() {
        return rotation;
    }

    public void setAnchorX(int anchorX) {
        this.anchorX = anchorX;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setAnchorY(int anchorY) {
        this.anchorY = anchorY;
    }

    public LatLng position;
    public String title;
    public String snippet;
    public Bitmap icon;
    /**
     * Anchor, size and rotation are plain ints that nothing here converts or bounds; their meaning
     * comes from the code that reads them.
     */
    public int anchorX,anchorY;
    public int width,height;
    public int rotation;
}
