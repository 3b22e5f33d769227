/*
 * Stub is the side a process implements in order to be handed commands. asInterface gives callers
 * that object directly when it lives in the same process, or else a Proxy that marshals each call
 * through Binder.transact. Both sides must agree on DESCRIPTOR, the two transaction codes and the
 * argument order: an int source, then header bytes, then body bytes.
 */
package com.obbetia.framework.skysdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the IPC service delivers commands to a process, as AIDL gives it
 * for: void onReceive(int source, in byte[] header, in byte[] body);
 * byte[] onReceiveSync(int source, in byte[] header, in byte[] body);
 */
public interface ICmdReceiver extends IInterface {
	public static abstract class Stub extends Binder implements ICmdReceiver {
		private static final String DESCRIPTOR = "com.obbetia.framework.skysdk.ipc.ICmdReceiver";
		static final int TRANSACTION_onReceive = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onReceiveSync = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			// attachInterface makes queryLocalInterface return this object inside its own process,
			// so asInterface skips the Proxy there.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ICmdReceiver asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ICmdReceiver)
				return (ICmdReceiver) iin;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onReceive:
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so the reads happen in the order Proxy
				// wrote them: source, header, body.
				this.onReceive(data.readInt(), data.createByteArray(), data.createByteArray());
				reply.writeNoException();
				return true;
			case TRANSACTION_onReceiveSync:
				data.enforceInterface(DESCRIPTOR);
				byte[] result = this.onReceiveSync(data.readInt(), data.createByteArray(), data.createByteArray());
				reply.writeNoException();
				// The status goes before the result so the proxy's readException can consume it
				// first. A null result travels as a null array.
				reply.writeByteArray(result);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICmdReceiver {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onReceive(int source, byte[] header, byte[] body) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(source);
					data.writeByteArray(header);
					data.writeByteArray(body);
					// Flags 0 make this a blocking call that waits for the remote onReceive to
					// finish.
					mRemote.transact(TRANSACTION_onReceive, data, reply, 0);
					reply.readException();
				} finally {
					// Both parcels are recycled even when transact throws, such as when the other
					// process has died.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public byte[] onReceiveSync(int source, byte[] header, byte[] body) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(source);
					data.writeByteArray(header);
					data.writeByteArray(body);
					mRemote.transact(TRANSACTION_onReceiveSync, data, reply, 0);
					reply.readException();
					return reply.createByteArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	public void onReceive(int source, byte[] header, byte[] body) throws RemoteException;

	public byte[] onReceiveSync(int source, byte[] header, byte[] body) throws RemoteException;
}
