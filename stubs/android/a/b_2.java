// Stand-in for the phone maker's gesture-manager AIDL (obfuscated android.a.*): the service
// "gesture_manager" that callbacks register with. Only a service in this process is reached
// (no remote proxy).
package android.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface b_2 extends IInterface {
    /** register a callback for the named client */
    void a(android.a.a_2 callback, String name) throws RemoteException;

    /** unregister */
    void a(android.a.a_2 callback) throws RemoteException;

    abstract class a_2 {
        /** asInterface */
        public static b_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("android.gesture.IGestureManager");
            return local instanceof b_2 ? (b_2) local : null;
        }
    }
}
