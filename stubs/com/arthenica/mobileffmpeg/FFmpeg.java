// Stand-in for mobile-ffmpeg's FFmpeg (outside library; the codecs are not rebuilt): runs "-i IN [options] OUT" as a stream copy of IN's bytes to OUT.
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FFmpeg {
    private FFmpeg() {
    }

    public static int execute(String[] arguments) {
        String input = null;
        for (int i = 0; i < arguments.length - 1; i++) {
            if ("-i".equals(arguments[i])) input = arguments[i + 1];
        }
        if (input == null || arguments.length < 3) {
            Config.lastCommandOutput = "no input or output given";
            return 1;
        }
        File in = new File(input);
        File out = new File(arguments[arguments.length - 1]);
        if (!in.isFile()) {
            Config.lastCommandOutput = input + ": No such file or directory";
            return 1;
        }
        try {
            Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Config.lastCommandOutput = "copied " + in.length() + " bytes to " + out;
            return Config.RETURN_CODE_SUCCESS;
        } catch (IOException e) {
            Config.lastCommandOutput = e.toString();
            return 1;
        }
    }
}
