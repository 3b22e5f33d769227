package com.elraro.media.service.main;

import com.elraro.media.api.SkyMediaApiParam;
import com.obbetia.tvos.ipcservice.StubModule;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the TV's media service (com.elraro.media MediaService), a module on the IPC stand-in.
 * On OS 4.x SkyMediaApi.startApp hands it "start_app" with the SkyMediaApiParam bytes; it keeps
 * each start it was sent, in order.
 */
public class MediaService implements StubModule {
	public final List<SkyMediaApiParam> started = new ArrayList<SkyMediaApiParam>();

	@Override
	public byte[] onCommand(String from, String to, String cmd, byte[] body) {
		if ("start_app".equals(cmd)) {
			try {
				started.add((SkyMediaApiParam) new ObjectInputStream(new ByteArrayInputStream(body)).readObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
