/*
 * Requests the camera and microphone permissions together through RxPermissions, which emits a
 * single Boolean that is true only when both are granted. On true the callback's onGranted runs;
 * otherwise a toast explains that live classes need both.
 */
package app.study.mobile.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import lib.common.util.ToastUtils2;

/** A live class needs the camera and the microphone: asks for both, and goes on once both are allowed. */
public class LivePermission {
    public interface Callback {
        void onGranted();
    }

    /**
     * The subscription's Disposable is not kept, so the result-unused lint check is suppressed.
     */
    @SuppressLint("CheckResult")
    public static void check(final FragmentActivity activity, final Callback callback) {
        new RxPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted) {
                            callback.onGranted();
                        } else {
                            ToastUtils2.show(activity, "直播需要相机和麦克风权限");
                        }
                    }
                });
    }
}
