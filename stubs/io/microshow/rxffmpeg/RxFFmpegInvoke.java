// Stands in for RxFFmpeg's RxFFmpegInvoke: runs the system's ffmpeg (on PATH) on a background thread.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxFFmpegInvoke {

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Command runCommandRxJava(String[] commands) {
        return new Command(commands);
    }

    public static class Command {
        private final String[] commands;

        Command(String[] commands) {
            this.commands = commands;
        }

        public void subscribe(RxFFmpegSubscriber subscriber) {
            List<String> args = new ArrayList<>(Arrays.asList(commands));
            args.add(1, "-y");
            int t = args.indexOf("-t");
            double limit = t > 0 ? Double.parseDouble(args.get(t + 1)) : 0;
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> run(args, limit, subscriber, main), "ffmpeg").start();
        }

        private static void run(List<String> args, double limit, RxFFmpegSubscriber subscriber, Handler main) {
            ArrayDeque<String> tail = new ArrayDeque<>();
            int code;
            try {
                // This needs an ffmpeg binary on the PATH, whereas RxFFmpeg runs its own bundled
                // native ffmpeg inside the app process; without the binary, start throws, and the
                // run ends in onError with code -1 and the exception text.
                Process p = new ProcessBuilder(args).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                subscriber.process = p;
                if (subscriber.disposed) p.destroy();
                p.getOutputStream().close();
                BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream(), StandardCharsets.UTF_8));
                StringBuilder line = new StringBuilder();
                double total = limit;
                int c;
                while ((c = err.read()) != -1) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    if (line.length() == 0) continue;
                    String text = line.toString();
                    line.setLength(0);
                    if (tail.size() == 20) tail.removeFirst();
                    tail.addLast(text);
                    Matcher d = DURATION.matcher(text);
                    if (total <= 0 && d.find()) total = seconds(d);
                    Matcher m = TIME.matcher(text);
                    if (m.find() && !subscriber.disposed) {
                        double time = seconds(m);
                        int progress = total > 0 ? (int) Math.min(100, time * 100 / total) : 0;
                        main.post(() -> subscriber.onProgress(progress, (long) (time * 1000)));
                    }
                }
                code = p.waitFor();
            } catch (Exception e) {
                tail.addLast(String.valueOf(e));
                code = -1;
            }
            String message = String.join("\n", tail);
            int result = code;
            main.post(() -> {
                if (subscriber.disposed) subscriber.onCancel();
                else if (result == 0) subscriber.onFinish();
                else subscriber.onError(message);
            });
        }

        private static double seconds(Matcher m) {
            return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
        }
    }
}
