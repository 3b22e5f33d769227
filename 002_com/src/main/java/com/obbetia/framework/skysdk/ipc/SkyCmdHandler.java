/*
 * Routes commands between this process and a transporter for one transport id. Incoming one-way
 * commands are queued in a pool, and a background loop hands them one at a time to a single-thread
 * executor. That executor calls the handler listener and, when the header asks for an ack, sends
 * the result back to the recorded source with its ack id set to the original command id. Replies
 * to commands this side sent are matched by ack id against listeners stored by sendCommand.
 * Synchronous requests skip the pool and are answered inline, while execCommand blocks on the
 * transporter for a reply.
 */
package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.schema.ParcelableUtil;
import com.obbetia.framework.skysdk.schema.Priority;
import com.obbetia.framework.skysdk.schema.SkyCmdByte;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SkyCmdHandler implements SkyCmdTransporter.SkyCmdReceiver {
	private SkyCmdHandlerListener cmdHandlerListener;
	private SkyCmdPool cmdPool;
	/**
	 * Remembers the transport id each incoming command came from, kept only for commands that need
	 * an ack, so the worker knows where to reply; the entry is removed when the reply is sent.
	 */
	private Hashtable<SkyCmd, Integer> cmdSources;
	/**
	 * Maps the command id of a sent command to the listener waiting for its reply; sendCommand
	 * fills it and onReceive takes entries out.
	 */
	private Hashtable<String, SkyCmdResListener> cmdAckQueue;
	private SkyCmdTransporter transporter;
	private LoopRunThread loopThread;

	public interface SkyCmdResListener {
		public void onResult(SkyCmd result);
	}

	public interface SkyCmdHandlerListener {
		public SkyCmd onHandler(SkyCmd cmd);
	}

	@Override
	public void onReceive(int source, byte[] inheader, byte[] inbody) {
		SkyCmdHeader cmdheader = ParcelableUtil.unmarshall(inheader,
				SkyCmdHeader.CREATOR);
		// With no handler listener set, every incoming command, reply or not, is dropped.
		if (cmdHandlerListener != null) {
			// A non-empty ack id marks a reply to a command sent earlier through sendCommand. It
			// goes to the listener stored under that command id, which is removed then, and never
			// enters the pool.
			if (cmdheader.getAckId().length() > 0) {
				// an ack for a previously sent command
				String cmdid = cmdheader.getAckId();
				SkyCmdResListener handler = cmdAckQueue.remove(cmdid);
				SkyCmd cmd = null;
				if (inbody != null && inbody.length > 0)
					cmd = new SkyCmd(cmdheader, inbody);
				else
					cmd = new SkyCmd(cmdheader, null);
				if (handler != null)
					handler.onResult(cmd);
			} else {
				SkyCmd cmd = null;
				if (inbody != null && inbody.length > 0)
					cmd = new SkyCmd(cmdheader, inbody);
				else
					cmd = new SkyCmd(cmdheader, null);

				// An override command first drops pooled commands with the same command name, so
				// only the newest one is handled.
				if (cmdheader.isOverride())
					cmdPool.removeAllCmd(cmdheader.getCmd().toString());

				if (cmdheader.isNeedAck()) {
					cmdSources.put(cmd, source);
				}
				cmdPool.putCmd(cmd);
			}
		}
	}

	@Override
	public SkyCmdByte onReceiveSync(int source, byte[] inheader, byte[] inbody) {
		SkyCmdHeader header = ParcelableUtil.unmarshall(inheader,
				SkyCmdHeader.CREATOR);
		SkyCmd cmd = new SkyCmd(header, inbody);
		// Handled on the calling thread; a null listener or a null result makes the whole reply
		// null.
		SkyCmd result = cmdHandlerListener == null ? null : cmdHandlerListener.onHandler(cmd);
		if (result != null) {
			SkyCmdHeader resheader = result.getCmdHeader();
			byte[] resheaderbyte = ParcelableUtil.marshall(resheader);
			ByteBuffer headerbuf = ByteBuffer.allocate(resheaderbyte.length);
			headerbuf.put(resheaderbyte);

			byte[] resbodybyte = result.getCmdBody();
			// A missing reply body becomes a zero-length array so the caller always gets two
			// arrays; flip does not change what array() returns.
			if (resbodybyte == null)
				resbodybyte = new byte[0];
			ByteBuffer bodybuf = ByteBuffer.allocate(resbodybyte.length);
			bodybuf.put(resbodybyte);
			headerbuf.flip();
			bodybuf.flip();
			return new SkyCmdByte(headerbuf.array(),
					bodybuf.array());
		}
		return null;
	}

	public SkyCmd execCommand(int target, SkyCmd command) {
		SkyCmdHeader cmdheader = command.getCmdHeader();
		// Stamps this side's transport id as the source before marshalling, then blocks in
		// sendWithAck until the transporter returns.
		cmdheader.setSourceId(String.valueOf(transporter.getTransportId()));
		command.setCmdHeader(cmdheader);
		SkyCmdByte cmdbyte = transporter.sendWithAck(target,
				ParcelableUtil.marshall(cmdheader), command.getCmdBody());
		byte[] bodyarray = null;
		if (cmdbyte != null) {
			ByteBuffer outbody = ByteBuffer.allocate(cmdbyte.getOutBody().length);
			outbody.put(cmdbyte.getOutBody());
			if (outbody != null)
				bodyarray = outbody.array();
		}
		// With no reply or an empty reply body, a command with an empty header and a null body is
		// returned instead of null.
		if (bodyarray != null && bodyarray.length > 0) {
			SkyCmdHeader resheader = ParcelableUtil.unmarshall(cmdbyte.getOutHeader(),SkyCmdHeader.CREATOR);
			return new SkyCmd(resheader, bodyarray);
		}
		return new SkyCmd(new SkyCmdHeader("", "", "", Priority.LOW,false,false), null);
	}

	public void sendCommand(int target, SkyCmd command,SkyCmdResListener resHandler) {
		// The listener is stored before sending so a reply that arrives at once still finds it;
		// without needAck it is not kept and no reply is routed.
		if (resHandler != null && command.getCmdHeader().isNeedAck()) {
			cmdAckQueue.put(command.getCmdHeader().getCmdId(),resHandler);
		}
		SkyCmdHeader cmdheader = command.getCmdHeader();
		cmdheader.setSourceId(String.valueOf(transporter.getTransportId()));
		command.setCmdHeader(cmdheader);
		// A null body is replaced by an empty array before it is handed to the transporter.
		if (command.getCmdBody() == null)
			command.setCmdBody(new byte[0]);

		transporter.send(target, ParcelableUtil.marshall(command.getCmdHeader()), command.getCmdBody());
	}

	public void broadcast(SkyCmd command) {
		SkyCmdHeader header = command.getCmdHeader();
		// The header is marshalled as the caller built it, without stamping a source id.
		transporter.broadcast(ParcelableUtil.marshall(header),command.getCmdBody());
	}

	private void sendAck(int target, SkyCmd cmd) {
		SkyCmdHeader cmdheader = cmd.getCmdHeader();
		cmdheader.setSourceId(String.valueOf(transporter.getTransportId()));
		cmd.setCmdHeader(cmdheader);
		transporter.send(target, ParcelableUtil.marshall(cmdheader),cmd.getCmdBody());
	}

	public SkyCmdHandler(int transportId) {
		// The transporter is created and this object registered as its receiver before the pool
		// and tables exist; the loop thread starts last.
		transporter = SkyCmdTransporterFactory.createTransporter(transportId);
		transporter.setReceiver(this);
		cmdPool = new SkyCmdPool();
		cmdSources = new Hashtable<SkyCmd, Integer>();
		cmdAckQueue = new Hashtable<String, SkyCmdResListener>();
		loopRun();
	}

	/**
	 * destroy
	 * **/
	public void onDestory() {
		transporter.onDestroy();
		if (loopThread != null)
			loopThread.cleanup();
	}

	/**
	 * get transport id
	 * **/
	public int getTransportId() {
		return transporter.getTransportId();
	}

	/**
	 * set cmd handler listener
	 * **/
	public void setListener(SkyCmdHandlerListener listener) {
		cmdHandlerListener = listener;
	}

	/**
	 * loop run with pool
	 * **/
	private void loopRun() {
		loopThread = new LoopRunThread();
		loopThread.start();
	}

	public class LoopRunThread implements Runnable {
		ExecutorService service;
		Thread mThread;
		volatile boolean loop = false;

		public LoopRunThread() {
			service = Executors.newSingleThreadExecutor();
			mThread = new Thread(this);
			loop = true;
		}

		public void start() {
			mThread.start();
		}

		/**
		 * Ends the loop after its current pass; the executor finishes work already submitted but
		 * takes no new tasks.
		 */
		public void cleanup() {
			loop = false;
			service.shutdown();
		}

		public class CmdCallBale implements Callable<String> {
			SkyCmd callbackcmd;

			public CmdCallBale(SkyCmd cmd) {
				callbackcmd = cmd;
			}

			@Override
			public String call() throws Exception {
				// Runs on the executor thread. An ack goes out only when the header asks for one
				// and the handler returned a result; its ack id is the original command id, which
				// the sender looks up in its cmdAckQueue.
				SkyCmd result = cmdHandlerListener.onHandler(callbackcmd);
				if (callbackcmd.getCmdHeader().isNeedAck() && result != null) {
					SkyCmdHeader resultheader = result.getCmdHeader();
					resultheader.setAckId(callbackcmd.getCmdHeader().getCmdId());
					result.setCmdHeader(resultheader);
					sendAck(cmdSources.remove(callbackcmd), result);
				}
				// The command name is returned only for the log line in run.
				return callbackcmd.getCmdHeader().getCmd().toString();
			}
		}

		public void run() {
			while (loop) {
				try {
					// The loop waits up to 5 seconds for each result, then logs a timeout and
					// takes the next command, which queues behind the unfinished one on the single
					// executor thread.
					SkyCmd cmd = cmdPool.getCmd();
					if (cmd != null) {
						Future<String> future = service.submit(new CmdCallBale(
								cmd));
						String result = future.get(5, TimeUnit.SECONDS);
						System.out.println("process cmd ==" + result);
					} else {
						// Polls every 50 ms while the pool is empty.
						Thread.sleep(50);
					}
				} catch (InterruptedException e) {
					System.out
							.println("skycmdhandler bad news ! cmd handler on received catch interrupt exception!");
					e.printStackTrace();
				} catch (ExecutionException e) {
					System.out
							.println("skycmdhandler bad news ! cmd handler on received catch excution exception!");
					e.printStackTrace();
				} catch (TimeoutException e) {
					System.out
							.println("skycmdhandler bad news ! cmd handler on received cmd time out!");
					e.printStackTrace();
				}
			}
		}
	}
}
