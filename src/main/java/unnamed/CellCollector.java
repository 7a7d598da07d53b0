/*
 * Polls the phone's cell list and adds one sample per GSM, WCDMA or LTE cell: the code is its
 * signal in dBm and the values are MCC, MNC, area code and cell id. Cells of other kinds are
 * skipped.
 */
package unnamed;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.amap.location.support.handler.AmapLooper;

import java.util.List;

/**
 * Type 13: the cells the phone sees (GSM, WCDMA, LTE), each with its level (dBm) and
 * MCC, MNC, area code and cell id.
 */
public class CellCollector extends PollingCollector {
    public CellCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config);
    }

    @Override
    public void poll() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<CellInfo> cells = telephony.getAllCellInfo();
        // getAllCellInfo gives null when the list is unavailable; the poll then adds nothing.
        if (cells == null) {
            return;
        }
        for (CellInfo info : cells) {
            if (info instanceof CellInfoLte) {
                CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
                // For LTE the area code is the TAC and the cell id is the CI; these ints fit
                // exactly in the double array.
                add(((CellInfoLte) info).getCellSignalStrength().getDbm(),
                        new double[]{id.getMcc(), id.getMnc(), id.getTac(), id.getCi()}, null);
            } else if (info instanceof CellInfoGsm) {
                CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
                // GSM and WCDMA put LAC and CID in the same slots, so rows of all three kinds line
                // up.
                add(((CellInfoGsm) info).getCellSignalStrength().getDbm(),
                        new double[]{id.getMcc(), id.getMnc(), id.getLac(), id.getCid()}, null);
            } else if (info instanceof CellInfoWcdma) {
                CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
                add(((CellInfoWcdma) info).getCellSignalStrength().getDbm(),
                        new double[]{id.getMcc(), id.getMnc(), id.getLac(), id.getCid()}, null);
            }
        }
    }
}
