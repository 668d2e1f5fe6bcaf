/*
 * Reports network and result events through Analystics.Send, all gated by the static useModule
 * flag. pingServer runs the system ping ten times against one host and reads its output line by
 * line. Two regular expressions pull packet counts and round-trip statistics out of that output.
 * After the process ends it sends either scaled timing and loss values or a numbered failure
 * event.
 */
package com.games.gp.sdks;

import android.util.Log;

import com.games.gp.sdks.analysis.Analystics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetChecker {

	private static boolean useModule = true;
	 
	public static void SendAdConfigResult(boolean result) {
		if( useModule) {
			// The result flag maps to "Success" or "Fail" as the event action with an empty label;
			// Login2 and Reg2 follow the same pattern.
			Analystics.Send("AdConfig", result?"Success":"Fail", "");
		}
	}

	public static void SendLoginResult(boolean result) {
		if( useModule) {
			Analystics.Send("Login2", result?"Success":"Fail", "");
		}
	}
	public static void SendRegResult(boolean result) {
		if( useModule) {
			Analystics.Send("Reg2", result?"Success":"Fail", "");
		}
	}

	public static void pingServer() {

		if( useModule) {

			int count = 10;
			Process process = null;
			BufferedReader br = null;
			String line = "";
			String host = "account.example";
			String command = "ping -c " + count + " " + host;
			boolean connect = false;
			int total = -1;
			int lossRate = -1;
			int totalTime = -1;
			float min = -1;
			float avg = -1;
			float max = -1;
			float mdev = -1;

			try {
				process = Runtime.getRuntime().exec(command);

				if (process == null) {
					Analystics.Send("Ping-Fail", "" + 1, "");
					return;
				}

				br = new BufferedReader(new InputStreamReader(process.getInputStream()));

				// Matches the summary line, e.g. "10 packets transmitted, 10 received, 0% packet
				// loss, time 9012ms" gives total 10, received 10, loss 0, time 9012.
				Pattern pattern = Pattern.compile(
						"(\\d+).*?(\\d+).*?(\\d+)%.*?(\\d+)ms");

				// Matches the round-trip line, e.g. "rtt min/avg/max/mdev = 12.3/15.6/20.1/2.2 ms"
				// gives min 12.3, avg 15.6, max 20.1, mdev 2.2; it is tried only when the summary
				// pattern did not match.
				Pattern pattern2 = Pattern.compile(
						".*?([\\d.]+)/([\\d.]+)/([\\d.]+)/([\\d.]+) ms");

				while ((line = br.readLine()) != null) {
					// Any output line at all counts as a connection, even when nothing matches,
					// which is what separates fail code 2 from fail code 3.
					connect = true;

					Matcher matcher = pattern.matcher(line);
					if (matcher.find()) {
						total = Integer.parseInt(matcher.group(1));
						int received = Integer.parseInt(matcher.group(2));
						lossRate = Integer.parseInt(matcher.group(3));
						totalTime = Integer.parseInt(matcher.group(4));

						Log.e("Unity", "total=" + total);
						Log.e("Unity", "received=" + received);
						Log.e("Unity", "lossRate=" + lossRate);
						Log.e("Unity", "totalTime=" + totalTime);
						continue;
					}

					matcher = pattern2.matcher(line);
					if (matcher.find()) {
						min = Float.parseFloat(matcher.group(1));
						avg = Float.parseFloat(matcher.group(2));
						max = Float.parseFloat(matcher.group(3));
						mdev = Float.parseFloat(matcher.group(4));

						Log.e("Unity", "min=" + min);
						Log.e("Unity", "avg=" + avg);
						Log.e("Unity", "max=" + max);
						Log.e("Unity", "mdev=" + mdev);

						continue;
					}
				}

				process.waitFor();

				// Fail codes: 1 when ping cannot be run, 2 when ping prints nothing, 3 when
				// output came but neither time nor loss is above zero.
				if (connect) {
					if (totalTime > 0|| lossRate>0) {
						// Values are bucketed by integer division by 50, e.g. time 9012 sends 180;
						// the cast applies before dividing, so avg 15.6 becomes 15 and then 0.
						Analystics.Send("Ping-Total", "" + totalTime / 50, "");
						Analystics.Send("Ping-Avg", "" + (int) avg / 50, "");
						Analystics.Send("Ping-Loss", lossRate+"", "");
					} else {
						Analystics.Send("Ping-Fail", "" + 3, "");
					}
				} else {
					Analystics.Send("Ping-Fail", "" + 2, "");
				}
			} catch (Exception e) {
				Log.e("Unity", "" + e.getMessage());
				Analystics.Send("Ping-Fail", "" + 1, "");
			} finally {
				if (process != null) {
					process.destroy();
				}
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
}
