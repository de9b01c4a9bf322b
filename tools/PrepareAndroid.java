// Build step (run by maven-antrun in generate-sources): unpacks the AARs that Maven copied, puts their
// classes on the class path, runs Debian's aapt to make R and the resource package, and writes the
// config Robolectric reads. Usage: java PrepareAndroid.java <basedir>
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        // The single argument is the project base directory; without it this line throws
        // ArrayIndexOutOfBoundsException, and every later path is resolved against it.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path aars = target.resolve("aars"), classes = target.resolve("classes");
        Files.createDirectories(classes);
        List<String> packages = new ArrayList<>();
        List<String> resDirs = new ArrayList<>();
        // listFiles gives null when target/aar-files does not exist, so the sort below then throws
        // NullPointerException; sorting fixes the order of AARs, and with it the order of packages
        // and -S directories, whatever order the file system lists them in.
        File[] files = target.resolve("aar-files").toFile().listFiles();
        Arrays.sort(files);
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (File aar : files) {
            if (!aar.getName().endsWith(".aar")) continue;
            Path dir = aars.resolve(aar.getName().replaceAll("\\.aar$", ""));
            // Each AAR goes to target/aars/<name without .aar>, with the id rewrite on, since only
            // the AAR's own res/values files need it.
            unzip(new FileInputStream(aar), dir, true);
            Path classesJar = dir.resolve("classes.jar");
            // Classes from every classes.jar and libs jar land in the same target/classes;
            // Files.write truncates, so a class name found in two jars keeps the copy unpacked
            // last.
            if (Files.exists(classesJar)) unzip(new FileInputStream(classesJar.toFile()), classes, false);
            File[] libs = dir.resolve("libs").toFile().listFiles();
            if (libs != null) for (File lib : libs) unzip(new FileInputStream(lib), classes, false);
            Matcher m = pkg.matcher(new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), StandardCharsets.UTF_8));
            Path res = dir.resolve("res");
            // An AAR adds a package for R generation only when its manifest has a package
            // attribute and its res directory holds at least one entry; otherwise it still
            // contributes classes.
            if (m.find() && Files.isDirectory(res) && res.toFile().list().length > 0) {
                packages.add(m.group(1));
                resDirs.add(res.toString());
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--extra-packages", String.join(":", packages),
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // Library resource directories follow the app's own src/main/res, in sorted AAR order.
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.addAll(Arrays.asList("-A", base.resolve("src/main/assets").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO puts aapt's output in the build log; a non-zero exit stops the build here,
        // before the Robolectric config is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, ("android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.telnelix.pacifica\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Unzips a stream into dir; in AAR resources the <id name=".."/> form Debian's aapt rejects is rewritten. */
    static void unzip(InputStream in, Path dir, boolean fixIds) throws IOException {
        // Closing the ZipInputStream also closes the stream passed in, so callers need not close
        // it.
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // normalize plus startsWith skips entries such as "../x" that would land outside
                // dir; directory entries are skipped because createDirectories on each file's
                // parent makes them.
                if (!out.startsWith(dir) || e.isDirectory()) continue;
                Files.createDirectories(out.getParent());
                byte[] data = zip.readAllBytes();
                // The check matches res/values-v21/... as well; for example <id name="foo"/>
                // becomes <item type="id" name="foo"/>.
                if (fixIds && e.getName().startsWith("res/values") && e.getName().endsWith(".xml")) {
                    data = new String(data, StandardCharsets.UTF_8).replaceAll("<id name=\"([^\"]+)\"\\s*/>",
                            "<item type=\"id\" name=\"$1\"/>").getBytes(StandardCharsets.UTF_8);
                }
                Files.write(out, data);
            }
        }
    }
}
