// Stand-in for the phone maker's gesture-manager AIDL (obfuscated android.a.*): the gesture
// callback interface and its Stub (a_3), which gets each lock-screen gesture code.
package android.a;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {
    void a(int gesture) throws RemoteException;

    abstract class a_3 extends Binder implements a_2 {
        public a_3() {
            attachInterface(this, "android.gesture.IGestureCallback");
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
