package com.lorvono.phone.clean.free.master.speedbooster.appclean.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * CPU and device readings from /proc and /sys. A file that can't be read gives "" (readFile),
 * "N/A" (texts), -1 (usage) or 0 (temperature).
 */
public class HardwareInfo {
    private static final String CPU_DIR = "/sys/devices/system/cpu/";
    /**
     * Counters from the previous getCpuUsage call, shared by all callers; this is why that method
     * is synchronized.
     */
    private static long lastTotal, lastIdle;

    /** The whole file, trimmed, or "" when it can't be read. */
    public static String readFile(String path) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) sb.append(line).append('\n');
        } catch (IOException | SecurityException e) {
            return "";
        }
        // The trim removes the trailing newline added after the last line.
        return sb.toString().trim();
    }

    /** Percent of CPU time busy since the last call (since boot on the first), or -1 when /proc/stat can't be read. */
    public static synchronized float getCpuUsage() {
        String stat = readFile("/proc/stat");
        // Only the aggregate line starting "cpu " counts; per-core lines start "cpu0", "cpu1" and
        // so on.
        if (!stat.startsWith("cpu ")) return -1f;
        String[] parts = stat.split("\n")[0].trim().split("\\s+");
        long total = 0, idle = 0;
        // Fields after "cpu" are times in ticks: user, nice, system, idle, iowait and more.
        // Indexes 4 and 5, idle and iowait, both count as idle.
        for (int i = 1; i < parts.length; i++) {
            // A non-numeric field throws NumberFormatException to the caller.
            long v = Long.parseLong(parts[i]);
            total += v;
            if (i == 4 || i == 5) idle += v;
        }
        long dTotal = total - lastTotal, dIdle = idle - lastIdle;
        lastTotal = total;
        lastIdle = idle;
        // For example, total up 400 and idle up 300 gives 100 * 100 / 400 = 25. No tick between
        // two calls gives 0.
        return dTotal <= 0 ? 0f : 100f * (dTotal - dIdle) / dTotal;
    }

    /** The processor name from /proc/cpuinfo, or "N/A". */
    public static String getCpuModel() {
        String hardware = null, model = null;
        for (String line : readFile("/proc/cpuinfo").split("\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
            if (value.isEmpty()) continue;
            // Hardware wins even when it comes after a model line; of model name and Processor,
            // only the first is kept.
            if (key.equals("Hardware")) hardware = value;
            else if (model == null && (key.equals("model name") || key.equals("Processor"))) model = value;
        }
        return hardware != null ? hardware : model != null ? model : "N/A";
    }

    public static int getCoreCount() {
        File[] cores = new File(CPU_DIR).listFiles((dir, name) -> name.matches("cpu[0-9]+"));
        // Falls back to the runtime's processor count when the directory can't be listed or holds
        // no cpuN entries.
        return cores != null && cores.length > 0 ? cores.length : Runtime.getRuntime().availableProcessors();
    }

    /** Lowest to highest clock over all cores, e.g. "300 MHz - 2208 MHz", or "N/A". */
    public static String getClockRange() {
        long min = Long.MAX_VALUE, max = 0;
        for (int i = 0; i < getCoreCount(); i++) {
            long lo = readLong(CPU_DIR + "cpu" + i + "/cpufreq/cpuinfo_min_freq");
            long hi = readLong(CPU_DIR + "cpu" + i + "/cpufreq/cpuinfo_max_freq");
            // Unreadable minimums (0) are skipped so they don't pull the range down; with none
            // read, the range starts at max.
            if (lo > 0) min = Math.min(min, lo);
            max = Math.max(max, hi);
        }
        if (max <= 0) return "N/A";
        // sysfs gives kHz: 300000 and 2208000 give "300 MHz - 2208 MHz".
        return String.format(Locale.getDefault(), "%d MHz - %d MHz", (min == Long.MAX_VALUE ? max : min) / 1000, max / 1000);
    }

    /** CPU temperature in tenths of a degree Celsius from the thermal zones (a CPU zone first), or 0. */
    public static int getCpuTemperature() {
        File[] zones = new File("/sys/class/thermal/").listFiles((dir, name) -> name.startsWith("thermal_zone"));
        if (zones == null) return 0;
        int fallback = 0;
        for (File zone : zones) {
            long raw = readLong(zone.getPath() + "/temp");
            // Values above 1000 are taken as millidegrees (45000 gives 450), others as whole
            // degrees (45 gives 450).
            int tenths = (int) (raw > 1000 ? raw / 100 : raw * 10);
            // Unreadable zones and readings of zero or less are skipped.
            if (tenths <= 0) continue;
            if (readFile(zone.getPath() + "/type").toLowerCase(Locale.US).contains("cpu")) return tenths;
            // The first usable zone not typed as CPU is kept in case no CPU zone exists.
            if (fallback == 0) fallback = tenths;
        }
        return fallback;
    }

    public static String getCpu0Frequency() {
        return coreFrequency(0);
    }

    public static String getCpu1Frequency() {
        return coreFrequency(1);
    }

    public static String getCpu2Frequency() {
        return coreFrequency(2);
    }

    public static String getCpu3Frequency() {
        return coreFrequency(3);
    }

    public static String getCpu4Frequency() {
        return coreFrequency(4);
    }

    public static String getCpu5Frequency() {
        return coreFrequency(5);
    }

    public static String getCpu6Frequency() {
        return coreFrequency(6);
    }

    public static String getCpu7Frequency() {
        return coreFrequency(7);
    }

    /** Current clock of one core, e.g. "1804 MHz", or "N/A" when the core is off or unreadable. */
    private static String coreFrequency(int core) {
        long khz = readLong(CPU_DIR + "cpu" + core + "/cpufreq/scaling_cur_freq");
        // For example, 1804000 kHz gives "1804 MHz".
        return khz > 0 ? String.format(Locale.getDefault(), "%d MHz", khz / 1000) : "N/A";
    }

    /**
     * An unreadable file reads as "", which fails to parse, so it gives 0, as does any non-numeric
     * content.
     */
    private static long readLong(String path) {
        try {
            return Long.parseLong(readFile(path));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
