package app.step.counter.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The step counter service's interface: today's steps, and the step data of a category and type
 * (as JSON). The service runs in the app's process, so its binder is the interface itself.
 */
public interface StepServiceInterface extends IInterface {
    int getCurrentStep() throws RemoteException;

    String getStepData(int category, int type) throws RemoteException;

    abstract class Stub extends Binder implements StepServiceInterface {
        public static final String DESCRIPTOR = "app.step.counter.service.StepServiceInterface";

        public Stub() {
            // Registers this object as the local interface, so asInterface finds it.
            attachInterface(this, DESCRIPTOR);
        }

        public static StepServiceInterface asInterface(IBinder binder) {
            // Only a binder in this process with this descriptor gives the interface. Any other
            // binder gives null, as there is no proxy.
            return binder == null ? null : (StepServiceInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
