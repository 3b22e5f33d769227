/*
 * Stub turns incoming transactions into calls on the six methods, and Proxy turns calls into
 * parcels for the IPC service. A process gets its own transport id, registers an ICmdReceiver
 * under an id, maps a package to a target id, and sends header and body bytes to a target.
 * sendWithAck returns the target's reply bytes, and removeReceiver drops a registration by id.
 */
package com.obbetia.framework.skysdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the IPC service, as AIDL gives it for: int getTransportID();
 * void addReceiver(int id, String pkg, ICmdReceiver receiver); void removeReceiver(int id);
 * int getTargetTransportID(String pkg); void send(int target, in byte[] header, in byte[] body);
 * byte[] sendWithAck(int target, in byte[] header, in byte[] body);
 */
public interface IIPCConnector extends IInterface {
	public static abstract class Stub extends Binder implements IIPCConnector {
		private static final String DESCRIPTOR = "com.obbetia.framework.skysdk.ipc.IIPCConnector";
		/**
		 * The codes are consecutive from FIRST_CALL_TRANSACTION; onTransact's range check and its
		 * default case both depend on that order.
		 */
		static final int TRANSACTION_getTransportID = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_addReceiver = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_removeReceiver = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getTargetTransportID = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_sendWithAck = IBinder.FIRST_CALL_TRANSACTION + 5;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IIPCConnector asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IIPCConnector)
				return (IIPCConnector) iin;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside the six go to Binder's own handling before any interface token is
			// read.
			if (code < TRANSACTION_getTransportID || code > TRANSACTION_sendWithAck)
				return super.onTransact(code, data, reply, flags);
			// One token check serves every case, since each Proxy request begins with start().
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_getTransportID:
				int id = this.getTransportID();
				reply.writeNoException();
				reply.writeInt(id);
				break;
			case TRANSACTION_addReceiver:
				// A remote receiver binder becomes a Proxy; a null binder becomes a null receiver
				// through asInterface's null check.
				this.addReceiver(data.readInt(), data.readString(), ICmdReceiver.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				break;
			case TRANSACTION_removeReceiver:
				this.removeReceiver(data.readInt());
				reply.writeNoException();
				break;
			case TRANSACTION_getTargetTransportID:
				int target = this.getTargetTransportID(data.readString());
				reply.writeNoException();
				reply.writeInt(target);
				break;
			case TRANSACTION_send:
				this.send(data.readInt(), data.createByteArray(), data.createByteArray());
				reply.writeNoException();
				break;
			// Reached only with TRANSACTION_sendWithAck (FIRST_CALL_TRANSACTION + 5), because the
			// range check has already excluded every other code.
			default:
				byte[] result = this.sendWithAck(data.readInt(), data.createByteArray(), data.createByteArray());
				reply.writeNoException();
				reply.writeByteArray(result);
			}
			return true;
		}

		private static class Proxy implements IIPCConnector {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Sends data, rethrows any exception the service reported, and recycles data on every
			 * path. The returned reply belongs to the caller, who reads it and then recycles it.
			 */
			private Parcel call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					mRemote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					data.recycle();
				}
				return reply;
			}

			/**
			 * Every request starts with the interface token that the stub's enforceInterface
			 * expects.
			 */
			private Parcel start() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			@Override
			public int getTransportID() throws RemoteException {
				Parcel reply = call(TRANSACTION_getTransportID, start());
				int result = reply.readInt();
				reply.recycle();
				return result;
			}

			@Override
			public void addReceiver(int id, String pkg, ICmdReceiver receiver) throws RemoteException {
				Parcel data = start();
				data.writeInt(id);
				data.writeString(pkg);
				// A null receiver is written as a null binder.
				data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
				// The reply carries no data, so it is recycled at once.
				call(TRANSACTION_addReceiver, data).recycle();
			}

			@Override
			public void removeReceiver(int id) throws RemoteException {
				Parcel data = start();
				data.writeInt(id);
				call(TRANSACTION_removeReceiver, data).recycle();
			}

			@Override
			public int getTargetTransportID(String pkg) throws RemoteException {
				Parcel data = start();
				data.writeString(pkg);
				Parcel reply = call(TRANSACTION_getTargetTransportID, data);
				int result = reply.readInt();
				reply.recycle();
				return result;
			}

			@Override
			public void send(int target, byte[] header, byte[] body) throws RemoteException {
				Parcel data = start();
				data.writeInt(target);
				data.writeByteArray(header);
				data.writeByteArray(body);
				call(TRANSACTION_send, data).recycle();
			}

			@Override
			public byte[] sendWithAck(int target, byte[] header, byte[] body) throws RemoteException {
				Parcel data = start();
				data.writeInt(target);
				data.writeByteArray(header);
				data.writeByteArray(body);
				Parcel reply = call(TRANSACTION_sendWithAck, data);
				// createByteArray returns null when the service replied with a null array.
				byte[] result = reply.createByteArray();
				reply.recycle();
				return result;
			}
		}
	}

	public int getTransportID() throws RemoteException;

	public void addReceiver(int id, String pkg, ICmdReceiver receiver) throws RemoteException;

	public void removeReceiver(int id) throws RemoteException;

	public int getTargetTransportID(String pkg) throws RemoteException;

	/**
	 * Proxy uses flags 0 for send, as for every call, so send also waits for the service to
	 * return; it just brings back no data.
	 */
	public void send(int target, byte[] header, byte[] body) throws RemoteException;

	public byte[] sendWithAck(int target, byte[] header, byte[] body) throws RemoteException;
}
