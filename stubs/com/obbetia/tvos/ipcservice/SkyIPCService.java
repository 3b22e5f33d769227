package com.obbetia.tvos.ipcservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.obbetia.framework.skysdk.ipc.ICmdReceiver;
import com.obbetia.framework.skysdk.ipc.IIPCConnector;
import com.obbetia.framework.skysdk.ipc.SkyCmdTransporterIPC;
import com.obbetia.framework.skysdk.schema.ParcelableUtil;
import com.obbetia.framework.skysdk.schema.SkyCmdByte;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in: the TV's IPC service (com.elraro.ipc / com.obbetia.tvos.ipcservice.SkyIPCService).
 * It hands out transport ids, keeps the receivers of the bound processes by id and package and
 * routes send / sendWithAck to them. A command for a package registered with registerModule goes
 * to that module instead: sendWithAck returns its reply, send with needack returns it as an ack
 * to the sender. Command broadcasts (the SDK's servicebroadcast intent) reach the modules too.
 */
public class SkyIPCService extends Service {
	private static final String BROADCAST_ACTION = "com.obbetia.elraro.servicebroadcast";
	private static final Map<String, StubModule> modules = new ConcurrentHashMap<String, StubModule>();
	private final Map<Integer, ICmdReceiver> receivers = new ConcurrentHashMap<Integer, ICmdReceiver>();
	private final Map<String, Integer> ids = new ConcurrentHashMap<String, Integer>();
	private final AtomicInteger nextId = new AtomicInteger(1);

	public static void registerModule(String packageName, StubModule module) {
		modules.put(packageName, module);
	}

	private static StubModule moduleFor(String path) {
		String pkg = Uri.parse(path).getAuthority();
		return pkg == null ? null : modules.get(pkg);
	}

	private static int sourceOf(SkyCmdHeader header) {
		try {
			return Integer.parseInt(header.getSourceId());
		} catch (NumberFormatException e) {
			return SkyCmdTransporterIPC.SKY_INVALID_TRANSPORTER_ID;
		}
	}

	/** The reply's header: from and to of the command swapped. */
	private static SkyCmdHeader replyHeader(SkyCmdHeader header) {
		return new SkyCmdHeader(header.getTo(), header.getFrom(), header.getCmd(), header.getPriority(), false, false);
	}

	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			byte[] header = intent.getByteArrayExtra("cmdheader");
			if (header == null || header.length == 0)
				return;
			byte[] body = intent.getByteArrayExtra("cmdbody");
			SkyCmdHeader h = ParcelableUtil.unmarshall(header, SkyCmdHeader.CREATOR);
			boolean toAll = "com.skytvos.servicebroadcast".equals(Uri.parse(h.getTo()).getAuthority());
			StubModule target = moduleFor(h.getTo());
			Iterable<StubModule> targets = toAll ? modules.values()
					: target == null ? Collections.<StubModule>emptyList() : Collections.singleton(target);
			for (StubModule module : targets)
				module.onCommand(h.getFrom(), h.getTo(), h.getCmd(), body == null ? new byte[0] : body);
		}
	};

	private final IIPCConnector.Stub connector = new IIPCConnector.Stub() {
		@Override
		public int getTransportID() {
			return nextId.getAndIncrement();
		}

		@Override
		public void addReceiver(int id, String pkg, ICmdReceiver receiver) {
			receivers.put(id, receiver);
			ids.put(pkg, id);
		}

		@Override
		public void removeReceiver(int id) {
			receivers.remove(id);
			ids.values().remove(id);
		}

		@Override
		public int getTargetTransportID(String pkg) {
			Integer id = ids.get(pkg);
			return id == null ? SkyCmdTransporterIPC.SKY_INVALID_TRANSPORTER_ID : id;
		}

		@Override
		public void send(int target, byte[] header, byte[] body) throws RemoteException {
			SkyCmdHeader h = ParcelableUtil.unmarshall(header, SkyCmdHeader.CREATOR);
			StubModule module = moduleFor(h.getTo());
			if (module == null) {
				ICmdReceiver receiver = receivers.get(target);
				if (receiver != null)
					receiver.onReceive(sourceOf(h), header, body);
				return;
			}
			byte[] reply = module.onCommand(h.getFrom(), h.getTo(), h.getCmd(), body);
			ICmdReceiver sender = receivers.get(sourceOf(h));
			if (h.isNeedAck() && sender != null) {
				SkyCmdHeader ack = replyHeader(h);
				ack.setAckId(h.getCmdId());
				sender.onReceive(SkyCmdTransporterIPC.SKY_INVALID_TRANSPORTER_ID, ParcelableUtil.marshall(ack), reply == null ? new byte[0] : reply);
			}
		}

		@Override
		public byte[] sendWithAck(int target, byte[] header, byte[] body) throws RemoteException {
			SkyCmdHeader h = ParcelableUtil.unmarshall(header, SkyCmdHeader.CREATOR);
			StubModule module = moduleFor(h.getTo());
			if (module == null) {
				ICmdReceiver receiver = receivers.get(target);
				return receiver == null ? new byte[0] : receiver.onReceiveSync(sourceOf(h), header, body);
			}
			byte[] reply = module.onCommand(h.getFrom(), h.getTo(), h.getCmd(), body);
			if (reply == null)
				return new byte[0];
			return ParcelableUtil.marshall(new SkyCmdByte(ParcelableUtil.marshall(replyHeader(h)), reply));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_ACTION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return connector;
	}
}
