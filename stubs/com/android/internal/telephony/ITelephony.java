package com.android.internal.telephony;

import android.os.RemoteException;

/**
 * Stand-in for the platform's hidden telephony interface, so that Call_receiver compiles: the
 * SDK 35 classes hold ITelephony without endCall. At run time the host's own class is loaded.
 */
public interface ITelephony {
	boolean endCall() throws RemoteException;
}
