/*
 * Starts a su process and keeps its stdin, stdout and stderr open, so commands can be written one
 * per line and answered one line at a time. close releases the streams and destroys the process.
 * If starting su throws IOException, the streams stay null and exec2 returns null.
 */
package com.TeldeLin.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RootShell {
	private DataOutputStream stdin;
	private DataInputStream stdout;
	private Process process;
	private DataInputStream stderr;

	public RootShell() {
		try {
			process = Runtime.getRuntime().exec("su");
			stdin = new DataOutputStream(process.getOutputStream());
			stdout = new DataInputStream(process.getInputStream());
			stderr = new DataInputStream(process.getErrorStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized String exec2(String command) {
		try {
			if (stdin != null) {
				stdin.writeBytes(command + "\n");
				stdin.flush();
				// Only the first output line is read, and readLine blocks until the shell writes a
				// line or closes its output.
				String response = stdout.readLine();
				return response;
			}

			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public synchronized void close() {
		if (process == null)
			return;
		try {
			if (stdin != null) {
				stdin.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (stdout != null)
				stdout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (stderr != null)
				stderr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.process.destroy();
		this.process = null;
	}
}
