package moe.shizuku.redirectstorage.utils;

import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in for the native helper library libhelper.so (loaded by Starter), which no machine here
 * has: the same call done in Java, reading /proc.
 */
public class NativeHelper {

    /**
     * Kills every process whose real uid is uid.
     */
    public static void killProcessByUid(int uid) {
        File[] processes = new File("/proc").listFiles();
        if (processes == null) {
            return;
        }
        for (File process : processes) {
            if (!process.getName().matches("\\d+")) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(process, "status")))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("Uid:")) {
                        if (Integer.parseInt(line.substring(4).trim().split("\\s+")[0]) == uid) {
                            Process.killProcess(Integer.parseInt(process.getName()));
                        }
                        break;
                    }
                }
            } catch (IOException | NumberFormatException e) {
                // the process is gone
            }
        }
    }
}
