/*
 * Stand-in for the red packet (money gift) service, a payment service that is not rebuilt: opening
 * a red packet says that red packets are not available in this build.
 */
package base.app.study.redpacket.util;

import android.app.Activity;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttRedPacket;

import lib.common.util.ToastUtils2;

public final class RedPacketHelper {

    private RedPacketHelper() {
    }

    public static void open(Activity activity, AttRedPacket packet) {
        ToastUtils2.showToast(activity, R.string.red_packet_unavailable);
    }
}
