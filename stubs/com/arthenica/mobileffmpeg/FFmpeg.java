package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Android FFmpeg library, whose native code is not served for this host: runs
 * the machine's ffmpeg binary (Debian's package ffmpeg) with the same arguments.
 */
public class FFmpeg {

    /**
     * Runs ffmpeg with these arguments (without the program name) and returns its exit code.
     */
    public static int execute(String... arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return process.waitFor();
        } catch (IOException e) {
            // Gives 1 when no ffmpeg can be started; the library runs its own built-in code
            // instead.
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        }
    }
}
