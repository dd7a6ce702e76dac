import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android resource step of a Maven build, run with Java's source launcher:
 *   java tools/AndroidResources.java --key value ...
 *
 *  1. unzips each AAR (copied by maven-dependency-plugin) and puts the classes of its classes.jar
 *     and libs/*.jar into target/classes (test-only AARs: target/test-classes);
 *  2. copies each AAR's res/ and rewrites what only aapt2 reads (macro, id tags, formats on
 *     android: attrs in declare-styleable, duplicate attrs) so that Debian's aapt 1 links it;
 *  3. builds a small "framework supplement" package (id 0x01) for framework resources newer than
 *     the API-29 framework-res.apk that the libraries name (android:lStar ...), with the ids of
 *     android.R in android-all, so those references link to the real ids;
 *  4. runs aapt package: app res first, then the AARs' res as overlays; writes the app's R.java,
 *     R.txt and the resources apk (-F);
 *  5. writes an R.java for each AAR package, holding that AAR's symbols (its R.txt) with the
 *     app's final ids;
 *  6. writes com/android/tools/test_config.properties for Robolectric.
 * Each step is skipped when its inputs did not change.
 */
public class AndroidResources {

    static final Map<String, List<String>> opts = new HashMap<>();

    static String opt(String k) {
        List<String> v = opts.get(k);
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing --" + k);
        return v.get(0);
    }

    static String opt(String k, String def) {
        List<String> v = opts.get(k);
        return v == null || v.isEmpty() ? def : v.get(0);
    }

    static void log(String s) { System.out.println("[android-res] " + s); }

    static void fail(String s) { System.err.println("[android-res] ERROR: " + s); System.exit(2); }

    public static void main(String[] args) throws Exception {
        for (int i = 0; i < args.length; i++) {
            if (!args[i].startsWith("--")) throw new IllegalArgumentException("bad arg " + args[i]);
            String k = args[i].substring(2);
            String v = i + 1 < args.length ? args[++i] : "";
            opts.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        long t0 = System.currentTimeMillis();
        Path work = Paths.get(opt("work"));
        Files.createDirectories(work);
        Path manifest = Paths.get(opt("manifest"));
        Path appRes = Paths.get(opt("res"));
        Path classes = Paths.get(opt("classes"));
        Path testClasses = Paths.get(opt("test-classes"));
        Path gen = Paths.get(opt("gen"));
        Path apk = Paths.get(opt("apk"));
        Path testConfig = Paths.get(opt("test-config"));

        String aaptExe = opt("aapt", "aapt");
        if (!Files.isRegularFile(Paths.get(opt("framework"))))
            fail("no " + opt("framework") + ": install Debian's android-framework-res (apt-get install aapt android-framework-res)");
        try { run(List.of(aaptExe, "version"), null); }
        catch (IOException e) { fail("cannot run " + aaptExe + ": install Debian's aapt (apt-get install aapt android-framework-res)"); }

        List<Path> mainAars = listAars(Paths.get(opt("aars")));
        List<Path> testAars = opts.containsKey("test-aars") ? listAars(Paths.get(opt("test-aars"))) : List.of();

        // Fingerprint of every input: if unchanged since the last run, do nothing.
        String fp = fingerprint(mainAars, testAars, manifest, appRes, Paths.get(opt("framework")), args);
        Path stamp = work.resolve("stamp.txt");
        if (Files.exists(stamp) && Files.readString(stamp).equals(fp) && Files.exists(apk)
                && Files.exists(testConfig) && Files.isDirectory(gen) && Files.exists(classes.resolve(".aar-classes"))) {
            log("up to date");
            return;
        }

        // 1. unzip the AARs; their classes onto the class paths
        List<Aar> libs = new ArrayList<>();
        for (Path p : mainAars) libs.add(unpack(p, work.resolve("aar"), classes));
        for (Path p : testAars) unpack(p, work.resolve("aar-test"), testClasses);
        Files.writeString(classes.resolve(".aar-classes"), "");
        log(libs.size() + " AARs (+" + testAars.size() + " test-only) unpacked");

        // 2. aapt-1-compatible copies of the AARs' res/
        Path fixedRoot = work.resolve("res");
        deleteTree(fixedRoot);
        Map<String, String> macros = new LinkedHashMap<>();
        for (Aar a : libs) if (a.res != null) collectMacros(a.res, macros);
        collectMacros(appRes, macros);
        List<Path> resDirs = new ArrayList<>();
        for (Aar a : libs) {
            if (a.res == null) continue;
            Path out = fixedRoot.resolve(a.name);
            copyFixed(a.res, out, macros);
            declareIds(out, out);
            resDirs.add(out);
        }
        Path appResFixed = appRes;
        if (macros.size() > 0 && containsMacroRefs(appRes)) {
            appResFixed = fixedRoot.resolve("_app");
            copyFixed(appRes, appResFixed, macros);
        }
        log(macros.size() + " aapt2 macros expanded");
        // the app's own "@+id/" names, declared in values/ (so that public.xml may pin them)
        Path appIds = fixedRoot.resolve("_app_ids");
        Files.createDirectories(appIds);
        declareIds(appResFixed, appIds);

        // 3. framework supplement for resources newer than the API-29 framework-res
        String aapt = opt("aapt", "aapt");
        Path framework = Paths.get(opt("framework"));
        List<Path> includes = new ArrayList<>(List.of(framework));
        Path supplement = buildSupplement(aapt, framework, resDirs, appResFixed, manifest, work);
        if (supplement != null) includes.add(supplement);

        // 4. aapt package
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        Path symbols = work.resolve("symbols");
        deleteTree(symbols);
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", manifest.toString()));
        for (Path i : includes) { cmd.add("-I"); cmd.add(i.toString()); }
        cmd.add("-S"); cmd.add(appResFixed.toString());
        if (Files.exists(appIds.resolve("values"))) { cmd.add("-S"); cmd.add(appIds.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = Paths.get(opt("assets", "src/main/assets"));
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", symbols.toString(), "-F", apk.toString()));
        for (String extra : opts.getOrDefault("aapt-arg", List.of())) cmd.add(extra);
        run(cmd, null);
        log("aapt linked " + (1 + resDirs.size()) + " res folders into " + apk.getFileName());

        // 5. an R class for each AAR package, from its R.txt, with the app's ids
        Path rtxt;
        try (Stream<Path> s = Files.list(symbols)) { rtxt = s.filter(p -> p.toString().endsWith(".txt")).findFirst().orElseThrow(); }
        Map<String, String> appSymbols = readSymbols(rtxt);
        String appPackage = readPackage(manifest);
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Aar a : libs) {
            if (a.pkg == null || a.pkg.equals(appPackage) || a.rtxt == null) continue;
            Set<String> keys = byPackage.computeIfAbsent(a.pkg, k -> new LinkedHashSet<>());
            keys.addAll(readSymbols(a.rtxt).keySet());
        }
        List<String> absent = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            writeR(gen, e.getKey(), e.getValue(), appSymbols, absent);
        }
        Files.write(work.resolve("absent-symbols.txt"), absent);
        log("R classes for " + byPackage.size() + " library packages" + (absent.isEmpty() ? "" : " ("
                + absent.size() + " symbols named in an AAR's R.txt but absent from the linked table were set to 0: see "
                + work.resolve("absent-symbols.txt") + ")"));

        // 6. Robolectric's test_config.properties
        Files.createDirectories(testConfig.getParent());
        String cfg = "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_merged_resources=" + appRes.toAbsolutePath() + "\n"
                + "android_merged_assets=" + assets.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + appPackage + "\n";
        Files.writeString(testConfig, cfg.replace("\\", "\\\\"));

        Files.writeString(stamp, fp);
        log("done in " + (System.currentTimeMillis() - t0) + " ms");
    }

    // ---------------------------------------------------------------- AARs

    static final class Aar {
        String name; Path dir; Path res; Path rtxt; String pkg;
    }

    static List<Path> listAars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static Aar unpack(Path aarFile, Path root, Path classesOut) throws IOException {
        String name = aarFile.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = root.resolve(name);
        deleteTree(dir);
        Files.createDirectories(dir);
        unzip(Files.newInputStream(aarFile), dir, n -> true);
        Files.createDirectories(classesOut);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libsDir = dir.resolve("libs");
        if (Files.isDirectory(libsDir)) try (Stream<Path> s = Files.list(libsDir)) {
            s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
        }
        for (Path j : jars) {
            unzip(Files.newInputStream(j), classesOut, n -> !n.equals("META-INF/MANIFEST.MF")
                    && !n.endsWith("module-info.class") && !n.startsWith("META-INF/versions/")
                    && !n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)"));
        }
        Aar a = new Aar();
        a.name = name;
        a.dir = dir;
        a.res = Files.isDirectory(dir.resolve("res")) ? dir.resolve("res") : null;
        a.rtxt = Files.exists(dir.resolve("R.txt")) ? dir.resolve("R.txt") : null;
        a.pkg = Files.exists(dir.resolve("AndroidManifest.xml")) ? readPackage(dir.resolve("AndroidManifest.xml")) : null;
        return a;
    }

    interface NameFilter { boolean accept(String n); }

    static void unzip(InputStream in, Path dest, NameFilter f) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            ZipEntry e;
            while ((e = z.getNextEntry()) != null) {
                String n = e.getName();
                if (!f.accept(n)) continue;
                Path out = dest.resolve(n).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad zip entry " + n);
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    static String readPackage(Path manifest) throws IOException {
        Matcher m = PACKAGE.matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // ------------------------------------------------------- aapt2 -> aapt1

    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    static final Pattern ATTR = Pattern.compile("<attr\\b[^>]*?/>|<attr\\b[^>]*?>.*?</attr>", Pattern.DOTALL);
    static final Pattern DIMEN_FRACTION = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    static final Pattern DROP = Pattern.compile("<(overlayable|staging-public-group|staging-public-group-final)\\b.*?</\\1>\\s*", Pattern.DOTALL);

    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            for (Path p : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml") && p.getParent().getFileName().toString().startsWith("values"))::iterator) {
                String t = Files.readString(p);
                if (!t.contains("<macro")) continue;
                Matcher m = MACRO.matcher(t);
                while (m.find()) macros.putIfAbsent(m.group(1), m.group(2).trim());
            }
        }
    }

    static boolean containsMacroRefs(Path res) throws IOException {
        if (!Files.isDirectory(res)) return false;
        try (Stream<Path> s = Files.walk(res)) {
            return s.filter(p -> p.toString().endsWith(".xml")).anyMatch(p -> {
                try { String t = Files.readString(p); return t.contains("@macro/") || t.contains("<macro"); }
                catch (IOException e) { throw new UncheckedIOException(e); }
            });
        }
    }

    static String expandMacros(String t, Map<String, String> macros) {
        for (int round = 0; round < 10 && t.contains("@macro/"); round++) {
            Matcher m = MACRO_REF.matcher(t);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String body = macros.get(m.group(1));
                if (body == null) throw new IllegalStateException("undefined macro " + m.group(1));
                m.appendReplacement(sb, Matcher.quoteReplacement(body));
            }
            m.appendTail(sb);
            t = sb.toString();
        }
        return t;
    }

    static String fixValues(String t) {
        t = MACRO.matcher(t).replaceAll("");
        t = DROP.matcher(t).replaceAll("");
        t = ID_TAG.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
        // aapt 2 takes "30%" in a <dimen>; aapt 1 wants the fraction format said
        t = DIMEN_FRACTION.matcher(t).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        Matcher m = STYLEABLE.matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String body = m.group(2);
            Matcher a = ATTR.matcher(body);
            Map<String, String> seen = new LinkedHashMap<>();
            StringBuilder nb = new StringBuilder();
            int last = 0;
            List<Object[]> parts = new ArrayList<>();
            while (a.find()) {
                String el = a.group();
                Matcher n = NAME.matcher(el);
                String name = n.find() ? n.group(1) : "";
                if (name.startsWith("android:")) el = "<attr name=\"" + name + "\"/>";  // a framework attr: a reference only
                nb.append(body, last, a.start());
                last = a.end();
                String prev = seen.get(name);
                if (prev == null) { seen.put(name, el); nb.append("\u0000").append(name).append("\u0000"); }
                else if (el.length() > prev.length()) seen.put(name, el);  // keep the fullest definition
            }
            nb.append(body.substring(last));
            String nbody = nb.toString();
            for (Map.Entry<String, String> e : seen.entrySet())
                nbody = nbody.replace("\u0000" + e.getKey() + "\u0000", e.getValue());
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + nbody + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static void copyFixed(Path src, Path dst, Map<String, String> macros) throws IOException {
        Files.walkFileTree(src, new SimpleFileVisitor<>() {
            @Override public FileVisitResult preVisitDirectory(Path d, BasicFileAttributes at) throws IOException {
                Files.createDirectories(dst.resolve(src.relativize(d).toString()));
                return FileVisitResult.CONTINUE;
            }
            @Override public FileVisitResult visitFile(Path f, BasicFileAttributes at) throws IOException {
                Path out = dst.resolve(src.relativize(f).toString());
                if (f.toString().endsWith(".xml")) {
                    String t = Files.readString(f, StandardCharsets.UTF_8);
                    String o = t;
                    if (f.getParent().getFileName().toString().startsWith("values")) o = fixValues(o);
                    if (o.contains("@macro/")) o = expandMacros(o, macros);
                    Files.writeString(out, o, StandardCharsets.UTF_8);
                } else {
                    Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
                }
                return FileVisitResult.CONTINUE;
            }
        });
    }

    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    static final Pattern VALUES_ID = Pattern.compile("<item\\b[^>]*\\btype=\"id\"[^>]*>|<item\\b[^>]*\\bname=\"[^\"]+\"[^>]*\\btype=\"id\"[^>]*>");

    /** aapt 1 reads files one after the other: an "@id/x" met before the file with "@+id/x" fails.
     *  aapt 2 collects ids first. Declare every "@+id/" of the folder in values/ up front. */
    static void declareIds(Path res, Path outRes) throws IOException {
        Set<String> plus = new TreeSet<>();
        Set<String> declared = new HashSet<>();
        try (Stream<Path> s = Files.walk(res)) {
            for (Path p : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String t = Files.readString(p);
                boolean values = p.getParent().getFileName().toString().startsWith("values");
                if (values) {
                    Matcher m = VALUES_ID.matcher(t);
                    while (m.find()) { Matcher n = NAME.matcher(m.group()); if (n.find()) declared.add(n.group(1)); }
                }
                Matcher m = PLUS_ID.matcher(t);
                while (m.find()) plus.add(m.group(1));
            }
        }
        plus.removeAll(declared);
        if (plus.isEmpty()) return;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : plus) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        sb.append("</resources>\n");
        Files.createDirectories(outRes.resolve("values"));
        Files.writeString(outRes.resolve("values/aapt1_ids.xml"), sb.toString());
    }

    // --------------------------------------------------- framework supplement

    static final Pattern FW_REF = Pattern.compile("[@?]android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)");
    static final Pattern FW_NAME = Pattern.compile("name=\"android:([A-Za-z0-9_]+)\"");
    static final Pattern FW_XML_ATTR = Pattern.compile("\\sandroid:([A-Za-z0-9_]+)\\s*=");
    static final Pattern SPEC = Pattern.compile("spec resource 0x(01[0-9a-f]{6}) android:([a-z\\-]+)/([^:\\s]+)");

    static Path buildSupplement(String aapt, Path framework, List<Path> resDirs, Path appRes, Path manifest, Path work) throws Exception {
        // what the framework-res.apk at hand defines
        String dump = run(List.of(aapt, "dump", "resources", framework.toString()), null);
        Set<String> have = new HashSet<>();
        Matcher sm = SPEC.matcher(dump);
        while (sm.find()) have.add(sm.group(2) + "/" + sm.group(3));
        // what the res folders name
        Set<String> wanted = new TreeSet<>();
        List<Path> all = new ArrayList<>(resDirs);
        all.add(appRes);
        for (Path r : all) {
            if (!Files.isDirectory(r)) continue;
            try (Stream<Path> s = Files.walk(r)) {
                for (Path p : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                    String t = Files.readString(p);
                    if (!t.contains("android:")) continue;
                    Matcher m = FW_REF.matcher(t);
                    while (m.find()) wanted.add((m.group(1) == null ? "attr" : m.group(1)) + "/" + m.group(2));
                    m = FW_NAME.matcher(t);
                    while (m.find()) wanted.add("attr/" + m.group(1));
                    m = FW_XML_ATTR.matcher(t);
                    while (m.find()) wanted.add("attr/" + m.group(1));
                }
            }
        }
        wanted.removeIf(w -> have.contains(w));
        if (wanted.isEmpty()) return null;
        // their ids in android-all's android.R
        String androidJar = opt("android-jar");
        Map<String, Integer> ids = new TreeMap<>();
        try (URLClassLoader cl = new URLClassLoader(new URL[]{Paths.get(androidJar).toUri().toURL()}, null)) {
            Map<String, Class<?>> rClasses = new HashMap<>();
            for (String w : wanted) {
                String type = w.substring(0, w.indexOf('/'));
                String name = w.substring(w.indexOf('/') + 1);
                Class<?> rc = rClasses.computeIfAbsent(type, ty -> {
                    try { return Class.forName("android.R$" + ty, false, cl); } catch (ClassNotFoundException e) { return null; }
                });
                if (rc == null) continue;
                try {
                    Field f = rc.getField(name.replace('.', '_'));
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) ids.put(w, f.getInt(null));
                } catch (NoSuchFieldException e) { /* not a framework resource: leave it to aapt */ }
            }
        }
        if (ids.isEmpty()) return null;
        Path dir = work.resolve("framework-supplement");
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Integer> e : ids.entrySet()) {
            String type = e.getKey().substring(0, e.getKey().indexOf('/'));
            String name = e.getKey().substring(e.getKey().indexOf('/') + 1);
            switch (type) {
                case "attr": x.append("  <attr name=\"").append(name).append("\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n"); break;
                case "color": x.append("  <color name=\"").append(name).append("\">#00000000</color>\n"); break;
                case "dimen": x.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
                case "string": x.append("  <string name=\"").append(name).append("\"></string>\n"); break;
                case "integer": x.append("  <integer name=\"").append(name).append("\">0</integer>\n"); break;
                case "bool": x.append("  <bool name=\"").append(name).append("\">false</bool>\n"); break;
                case "style": x.append("  <style name=\"").append(name).append("\"/>\n"); break;
                default: x.append("  <item type=\"").append(type).append("\" name=\"").append(name).append("\">#00000000</item>\n");
            }
            x.append("  <public type=\"").append(type).append("\" name=\"").append(name)
             .append("\" id=\"0x").append(String.format("%08x", e.getValue())).append("\"/>\n");
        }
        x.append("</resources>\n");
        Files.writeString(dir.resolve("res/values/supplement.xml"), x.toString());
        Path out = work.resolve("framework-supplement.apk");
        run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", out.toString()), null);
        Map<String, Long> perType = ids.keySet().stream().collect(Collectors.groupingBy(k -> k.substring(0, k.indexOf('/')), TreeMap::new, Collectors.counting()));
        log("framework supplement for " + ids.size() + " resources newer than framework-res " + perType + ", e.g. "
                + ids.keySet().stream().limit(3).collect(Collectors.joining(", ")));
        return out;
    }

    // ------------------------------------------------------------- R classes

    static final Pattern SYM = Pattern.compile("^(int(?:\\[\\])?) (\\w+) (\\w+) (.*)$");

    /** key "type name" -> "javaType value" */
    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            Matcher x = SYM.matcher(line.trim());
            if (x.matches()) m.put(x.group(2) + " " + x.group(3), x.group(1) + " " + x.group(4));
        }
        return m;
    }

    static void writeR(Path gen, String pkg, Set<String> keys, Map<String, String> app, List<String> absent) throws IOException {
        Map<String, List<String>> byType = new TreeMap<>();
        for (String k : keys) {
            String type = k.substring(0, k.indexOf(' '));
            String name = k.substring(k.indexOf(' ') + 1);
            String v = app.get(k);
            String decl;
            if (v == null) {
                absent.add(pkg + ".R." + type + "." + name);
                decl = type.equals("styleable") && !name.contains("_") ? "int[] " + name + " = {}" : "int " + name + " = 0";
            } else {
                String jt = v.substring(0, v.indexOf(' '));
                String val = v.substring(v.indexOf(' ') + 1).trim();
                decl = jt + " " + name + " = " + val;
            }
            byType.computeIfAbsent(type, t -> new ArrayList<>()).add(decl);
        }
        StringBuilder sb = new StringBuilder("/* generated by tools/AndroidResources.java from the AAR's R.txt and the app's ids */\n");
        sb.append("package ").append(pkg).append(";\n\npublic final class R {\n    private R() {}\n");
        for (Map.Entry<String, List<String>> e : byType.entrySet()) {
            sb.append("    public static final class ").append(e.getKey()).append(" {\n        private ").append(e.getKey()).append("() {}\n");
            for (String d : e.getValue()) sb.append("        public static final ").append(d).append(";\n");
            sb.append("    }\n");
        }
        sb.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
    }

    // ------------------------------------------------------------------ misc

    static String run(List<String> cmd, Path dir) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        if (dir != null) pb.directory(dir.toFile());
        Process p = pb.start();
        byte[] out = p.getInputStream().readAllBytes();
        int rc = p.waitFor();
        String s = new String(out, StandardCharsets.UTF_8);
        if (rc != 0) {
            System.err.println(s);
            throw new IllegalStateException("command failed (" + rc + "): " + String.join(" ", cmd));
        }
        return s;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(x);
        }
    }

    static String fingerprint(List<Path> a, List<Path> b, Path manifest, Path res, Path framework, String[] args) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (Path f : a) md.update((f.getFileName() + ":" + Files.size(f) + ";").getBytes(StandardCharsets.UTF_8));
        for (Path f : b) md.update((f.getFileName() + ":" + Files.size(f) + ";").getBytes(StandardCharsets.UTF_8));
        List<Path> files = new ArrayList<>();
        for (String tok : System.getProperty("sun.java.command", "").split(" "))   // this source file ("java X.java ...")
            if (tok.endsWith(".java") && Files.exists(Paths.get(tok))) { files.add(Paths.get(tok)); break; }
        files.add(manifest);
        files.add(framework);
        if (Files.isDirectory(res)) try (Stream<Path> s = Files.walk(res)) { s.filter(Files::isRegularFile).sorted().forEach(files::add); }
        for (Path f : files) {
            md.update(f.toString().getBytes(StandardCharsets.UTF_8));
            md.update(Long.toString(Files.size(f)).getBytes());
            md.update(Long.toString(Files.getLastModifiedTime(f).toMillis()).getBytes());
        }
        md.update(String.join("\u0000", args).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte x : md.digest()) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
