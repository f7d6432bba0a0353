// The build's resource step (run by maven-antrun with `java AndroidRes.java key=value...`).
// Unpacks the AARs, rewrites library and app resources into the syntax Debian's aapt (v1) reads,
// builds a small `android` package with the API-35 framework resources that framework-res.apk (API 29) lacks,
// runs aapt, and writes R classes for the app and for each library package from the libraries' R.txt.
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Work runs in one pass from main. Apart from args, every helper below takes its inputs as
 * parameters and keeps no state between calls.
 */
public class AndroidRes {
    /**
     * Holds the command-line settings that main parses and later reads back by key.
     */
    static Map<String, String> args = new LinkedHashMap<>();

    public static void main(String[] argv) throws Exception {
        // Each argument must contain '='; without one, indexOf gives -1 and substring(0, -1)
        // throws. The value is everything after the first '=', so "a=b=c" stores "b=c" under "a".
        // A repeated key keeps its last value.
        for (String a : argv) { int i = a.indexOf('='); args.put(a.substring(0, i), a.substring(i + 1)); }
        // Each key read here is required. A missing one passes null to Paths.get, which throws
        // before any file is touched.
        Path aars = Paths.get(args.get("aars")), work = Paths.get(args.get("work")), jars = Paths.get(args.get("jars"));
        Path gen = Paths.get(args.get("gen")), manifest = Paths.get(args.get("manifest")), appRes = Paths.get(args.get("appres"));
        Path appAssets = Paths.get(args.get("appassets")), testConfig = Paths.get(args.get("testconfig"));
        Path stamp = work.resolve("stamp.txt");
        long newest = Math.max(newest(aars), Math.max(newest(appRes), Math.max(newest(appAssets), newest(manifest))));
        // The stamp stores the whole argument line, so changing any argument, even only its order,
        // forces a rebuild.
        String sig = String.join(" ", argv);
        // The run is skipped only when all three outputs exist, the stamp is no older than the
        // newest input, and the stamp text equals this argument line. The stamp lives inside work,
        // which is deleted first and rewritten last, so a run that failed midway never counts as
        // up to date.
        if (Files.exists(stamp) && Files.exists(testConfig) && Files.exists(gen)
                && Files.getLastModifiedTime(stamp).toMillis() >= newest
                && new String(Files.readAllBytes(stamp), StandardCharsets.UTF_8).equals(sig)) {
            System.out.println("[AndroidRes] up to date");
            return;
        }
        // All outputs are cleared so that files from a removed AAR or resource cannot survive into
        // the new build.
        deleteTree(work); deleteTree(jars); deleteTree(gen);
        Files.createDirectories(work); Files.createDirectories(jars); Files.createDirectories(gen);

        // 1. unpack AARs
        List<String[]> libs = new ArrayList<>(); // name, package, resDir or null, R.txt path or null
        Path assets = work.resolve("assets");
        // The aars folder must exist; otherwise listFiles returns null and the sort below throws.
        File[] aarFiles = aars.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // The sorted name order decides which macro and asset of the same name wins, the order of
        // the -S arguments, and which AAR writes the R class for a shared package.
        Arrays.sort(aarFiles);
        for (File aar : aarFiles) {
            String name = aar.getName().replaceAll("\\.aar$", "");
            Path out = work.resolve("aar-res").resolve(name);
            // libN numbers only this AAR's extra jars, in zip entry order: name-lib0.jar,
            // name-lib1.jar, and so on.
            String pkg = null; boolean hasRes = false; Path rtxt = null; int libN = 0;
            try (ZipFile z = new ZipFile(aar)) {
                for (Enumeration<? extends ZipEntry> en = z.entries(); en.hasMoreElements(); ) {
                    ZipEntry e = en.nextElement();
                    if (e.isDirectory()) continue;
                    String n = e.getName();
                    Path target = null;
                    if (n.equals("classes.jar")) target = jars.resolve(name + ".jar");
                    else if (n.startsWith("libs/") && n.endsWith(".jar")) target = jars.resolve(name + "-lib" + (libN++) + ".jar");
                    else if (n.startsWith("res/")) { target = out.resolve(n); hasRes = true; }
                    else if (n.startsWith("assets/")) target = assets.resolve(n.substring(7));
                    else if (n.equals("R.txt")) { target = out.resolve("R.txt"); rtxt = target; }
                    else if (n.equals("AndroidManifest.xml")) {
                        // Only the first package="..." in the manifest text is used. Without one,
                        // pkg stays null and no R class is written for this library.
                        String m = new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        Matcher mm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                        if (mm.find()) pkg = mm.group(1);
                    }
                    if (target != null) {
                        Files.createDirectories(target.getParent());
                        try (InputStream in = z.getInputStream(e)) { Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
            // hasRes is set only by a file under res/, so an AAR without resource files adds no -S
            // folder.
            libs.add(new String[]{name, pkg, hasRes ? out.resolve("res").toString() : null, rtxt == null ? null : rtxt.toString()});
        }

        // 2. rewrite resources into aapt v1 syntax
        Map<String, String> macros = new HashMap<>();
        // Macros from every library are gathered before any file is rewritten, so one library can
        // use another's macro. For a repeated name the last definition read wins, and the app's
        // macros, read last, win over all.
        for (String[] l : libs) if (l[2] != null) collectMacros(Paths.get(l[2]), macros);
        for (String[] l : libs) if (l[2] != null) rewriteTree(Paths.get(l[2]), macros, false);
        Path stagedApp = work.resolve("app-res");
        Set<String> navNames = new TreeSet<>();
        if (Files.isDirectory(appRes)) {
            try (var s = Files.walk(appRes)) {
                for (Path p : (Iterable<Path>) s::iterator) {
                    if (Files.isDirectory(p)) continue;
                    Path rel = appRes.relativize(p);
                    String dir = rel.getName(0).toString();
                    // A navigation folder is staged as an xml folder with the same qualifier, so
                    // navigation-land becomes xml-land. The file name up to its first dot is
                    // recorded, so nav_main.xml adds nav_main.
                    if (dir.startsWith("navigation")) {
                        navNames.add(rel.getFileName().toString().replaceAll("\\..*$", ""));
                        dir = "xml" + dir.substring("navigation".length());
                    }
                    // The first path segment is replaced by the possibly renamed folder. A file
                    // lying directly in appres, with no folder, makes subpath(1, 1) throw.
                    Path t = stagedApp.resolve(dir).resolve(rel.subpath(1, rel.getNameCount()).toString());
                    Files.createDirectories(t.getParent());
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } else Files.createDirectories(stagedApp);
        // The app's macros are read after the libraries'. app=true also turns @navigation/ into
        // @xml/, to match the staged folders.
        collectMacros(stagedApp, macros);
        rewriteTree(stagedApp, macros, true);
        // App assets are copied after the AAR assets, so an app asset replaces a library asset
        // with the same path.
        if (Files.isDirectory(appAssets)) copyTree(appAssets, assets);

        // 3. android-ext.apk: API-35 public framework resources missing from the framework apk
        String aapt = args.get("aapt");
        Path framework = Paths.get(args.get("framework"));
        // The extension apk is built first because the main aapt run passes it with -I beside the
        // framework apk.
        Path ext = buildAndroidExt(work, aapt, framework, Paths.get(args.get("androidall")));

        // 4. aapt
        Path stagedManifest = work.resolve("AndroidManifest.xml");
        Files.copy(manifest, stagedManifest, StandardCopyOption.REPLACE_EXISTING);
        // --output-text-symbols makes aapt write work/R.txt, which feeds every R class below. -J
        // gives aapt's own Java output a place under work/aapt-r, apart from gen.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "--auto-add-overlay", "--no-crunch", "-M", stagedManifest.toString(),
                "-I", framework.toString(), "-I", ext.toString(), "-m", "-J", work.resolve("aapt-r").toString(),
                "--output-text-symbols", work.toString(), "-F", work.resolve("resources.ap_").toString(), "-S", stagedApp.toString()));
        for (String[] l : libs) if (l[2] != null) { cmd.add("-S"); cmd.add(l[2]); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Files.createDirectories(work.resolve("aapt-r"));
        run(cmd, true);

        // 5. R classes
        String appPkg = readPackage(manifest);
        Map<String, String> merged = new LinkedHashMap<>(); // "type name" -> line value (after name)
        // Maps each "type name" key to its R.txt kind, int or int[], which decides the field form
        // that writeR emits.
        Map<String, String> mergedKind = new HashMap<>();
        // Splitting into at most four parts keeps an array value with spaces whole. "int[]
        // styleable Foo { 0x7f010000, 0x7f010001 }" gives kind int[], type styleable, name Foo and
        // value "{ 0x7f010000, 0x7f010001 }". Shorter lines are skipped.
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            merged.put(p[1] + " " + p[2], p[3]);
            mergedKind.put(p[1] + " " + p[2], p[0]);
        }
        writeR(gen, appPkg, merged.keySet(), merged, mergedKind, navNames);
        List<String> missing = new ArrayList<>();
        // The set starts with the app package, so a library declaring that same package never
        // overwrites the app's R class.
        Set<String> done = new HashSet<>(Set.of(appPkg));
        for (String[] l : libs) {
            // A library needs both a package and an R.txt. When several AARs share a package, the
            // first in sorted order that yields any symbol writes its R.
            if (l[1] == null || l[3] == null || done.contains(l[1])) continue;
            Set<String> keys = new LinkedHashSet<>();
            for (String line : Files.readAllLines(Paths.get(l[3]))) {
                String[] p = line.split(" ", 4);
                if (p.length < 4) continue;
                String k = p[1] + " " + p[2];
                // Only names are taken from the library's R.txt; values always come from this
                // build's merged table. Names that aapt did not produce are listed as "package
                // type name".
                if (merged.containsKey(k)) keys.add(k); else missing.add(l[1] + " " + k);
            }
            // With no matching name the package is not marked done, so a later AAR with the same
            // package can still write it.
            if (keys.isEmpty()) continue;
            done.add(l[1]);
            writeR(gen, l[1], keys, merged, mergedKind, Set.of());
        }
        Files.write(work.resolve("missing-symbols.txt"), missing);

        // 6. Robolectric's test config
        Files.createDirectories(testConfig.getParent());
        Files.write(testConfig, List.of(
                "android_merged_manifest=" + stagedManifest.toAbsolutePath(),
                "android_resource_apk=" + work.resolve("resources.ap_").toAbsolutePath(),
                "android_custom_package=" + appPkg));
        // The stamp is written only after every output exists; the up-to-date check at the start
        // of main relies on this.
        Files.write(stamp, sig.getBytes(StandardCharsets.UTF_8));
        System.out.println("[AndroidRes] " + libs.size() + " AARs, " + merged.size() + " symbols, " + (done.size()) + " R classes");
    }

    /**
     * Returns the first package="..." value in the manifest text and throws when there is none.
     */
    static String readPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /**
     * Emits one R.java for pkg, with a nested class per resource type. It holds only the given
     * keys, with values from merged. Every key must also be in kind, or kind.get returns null and
     * the equals call throws.
     */
    static void writeR(Path gen, String pkg, Collection<String> keys, Map<String, String> merged, Map<String, String> kind, Set<String> navNames) throws IOException {
        Map<String, StringBuilder> byType = new TreeMap<>();
        for (String k : keys) {
            String[] tn = k.split(" ");
            String type = tn[0], name = tn[1], v = merged.get(k);
            StringBuilder sb = byType.computeIfAbsent(type, t -> new StringBuilder());
            if (kind.get(k).equals("int[]")) {
                // "{ 0x7f010000, 0x7f010001 }" becomes "0x7f010000,0x7f010001". The generated
                // helper a splits it and parses each part with Integer.decode when R loads. "{ }"
                // becomes "" and yields an empty array.
                String inner = v.replace("{", "").replace("}", "").trim().replace(" ", "");
                sb.append("    public static final int[] ").append(name).append(" = R.a(\"").append(inner).append("\");\n");
            } else {
                sb.append("    public static final int ").append(name).append(" = ").append(v).append(";\n");
            }
            // An xml resource that came from a navigation folder is also emitted in R.navigation
            // with the same value, so R.navigation.nav_main equals R.xml.nav_main.
            if (type.equals("xml") && navNames.contains(name))
                byType.computeIfAbsent("navigation", t -> new StringBuilder())
                        .append("    public static final int ").append(name).append(" = ").append(v).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\n@SuppressWarnings(\"all\")\npublic final class R {\n");
        out.append("  static int[] a(String s) {\n    if (s.isEmpty()) return new int[0];\n    String[] p = s.split(\",\");\n")
           .append("    int[] r = new int[p.length];\n    for (int i = 0; i < p.length; i++) r[i] = Integer.decode(p[i]);\n    return r;\n  }\n");
        for (Map.Entry<String, StringBuilder> e : byType.entrySet())
            out.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
        out.append("}\n");
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, out);
    }

    // ---- resource rewriting ----
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

    /**
     * Reads macros only from .xml files whose parent folder name starts with "values". MACRO is
     * lazy and uses DOTALL, so each <macro name="x">…</macro> is one match even across lines. Its
     * body is stored trimmed.
     */
    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        try (var s = Files.walk(res)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                if (!p.toString().endsWith(".xml") || !p.getParent().getFileName().toString().startsWith("values")) continue;
                Matcher m = MACRO.matcher(Files.readString(p));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    /**
     * Rewrites every .xml under res in place, and writes a file back only when its text changed.
     */
    static void rewriteTree(Path res, Map<String, String> macros, boolean app) throws IOException {
        List<Path> files;
        try (var s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).toList(); }
        for (Path p : files) {
            String orig = Files.readString(p), t = orig;
            boolean values = p.getParent().getFileName().toString().startsWith("values");
            if (values) {
                t = MACRO.matcher(t).replaceAll("");
                t = t.replaceAll("(?s)<overlayable\\b.*?</overlayable>", "");
                // Both <id name="x"/> and <id name="x"></id> become <item type="id" name="x"/>.
                t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // Drops the format from a declaration of an android: attribute in either attribute
                // order. For example, <attr format="color" name="android:textColor"/> becomes
                // <attr name="android:textColor"/>.
                t = t.replaceAll("(<attr\\s+)format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "$1$2");
                t = t.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                // A percentage dimen such as <dimen name="w">50%</dimen> becomes <item name="w"
                // type="dimen">50%</item>.
                t = t.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
            } else {
                // Outside values folders, every "@id/ becomes "@+id/, so an id referenced but not
                // declared is still created.
                t = t.replace("\"@id/", "\"@+id/");
            }
            // Each @macro/name is replaced by its stored body, and an unknown name is left as
            // written. A body that itself contains @macro/ is not expanded again. quoteReplacement
            // keeps any $ or \ in a body literal.
            if (t.contains("@macro/")) {
                Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    String v = macros.get(m.group(1));
                    m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : v));
                }
                m.appendTail(sb);
                t = sb.toString();
            }
            if (app) t = t.replace("@navigation/", "@xml/");
            if (!t.equals(orig)) Files.writeString(p, t);
        }
    }

    // ---- android-ext ----
    static Path buildAndroidExt(Path work, String aapt, Path framework, Path androidAll) throws Exception {
        // Builds an apk for package android that declares, at their exact ids from the androidall
        // jar, the public resources of six types that the framework apk lacks. Each one gets a
        // placeholder value.
        Path dir = work.resolve("android-ext");
        Files.createDirectories(dir.resolve("res/values"));
        // names and type bytes present in the framework apk
        Set<String> have = new HashSet<>();
        Map<String, Integer> typeByte = new HashMap<>();
        Pattern spec = Pattern.compile("spec resource 0x([0-9a-f]{8}) android:\\^?([a-z]+)(-private)?/([A-Za-z0-9_.]+)");
        for (String line : run(List.of(aapt, "dump", "resources", framework.toString()), false).split("\n")) {
            Matcher m = spec.matcher(line);
            if (!m.find()) continue;
            have.add(m.group(2) + "/" + m.group(4));
            // A name counts as present even when private, but the type byte comes only from the
            // first public entry of each type. That byte is bits 16 to 23 of the id: 0x01050002
            // gives (0x01050002 >> 16) & 0xff = 0x05.
            if (m.group(3) == null) typeByte.putIfAbsent(m.group(2), (int) ((Long.parseLong(m.group(1), 16) >> 16) & 0xff));
        }
        StringBuilder values = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        int count = 0;
        // With a null parent, the loader sees only this jar and the platform's core classes. The
        // android.R classes therefore come from androidall and not from the build's classpath.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String type : List.of("attr", "color", "dimen", "integer", "bool", "string")) {
                Class<?> c;
                try { c = Class.forName("android.R$" + type, false, cl); } catch (ClassNotFoundException e) { continue; }
                Integer tb = typeByte.get(type);
                for (java.lang.reflect.Field f : c.getFields()) {
                    if (f.getType() != int.class || have.contains(type + "/" + f.getName())) continue;
                    int id = f.getInt(null);
                    // A field is kept only if its type byte matches the framework's for that type
                    // and its top byte is 0x01. A type absent from the framework apk is skipped
                    // altogether.
                    if (tb == null || ((id >> 16) & 0xff) != tb || (id >>> 24) != 1) continue;
                    String n = f.getName();
                    values.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, n, id));
                    switch (type) {
                        case "attr" -> values.append("  <attr name=\"").append(n).append("\" format=\"reference|color|float|dimension|integer|boolean|string|fraction\"/>\n");
                        case "color" -> values.append("  <color name=\"").append(n).append("\">#ff808080</color>\n");
                        case "dimen" -> values.append("  <dimen name=\"").append(n).append("\">0dp</dimen>\n");
                        case "integer" -> values.append("  <integer name=\"").append(n).append("\">0</integer>\n");
                        case "bool" -> values.append("  <bool name=\"").append(n).append("\">false</bool>\n");
                        default -> values.append("  <string name=\"").append(n).append("\">").append(n).append("</string>\n");
                    }
                    count++;
                }
            }
        }
        values.append("</resources>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), values);
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = dir.resolve("android-ext.apk");
        // -x asks aapt for extending (non-application) ids, in line with the 0x01 ids pinned in
        // public.xml.
        run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(), "-S", dir.resolve("res").toString(),
                "-I", framework.toString(), "-F", apk.toString()), true);
        System.out.println("[AndroidRes] android-ext: " + count + " framework resources");
        return apk;
    }

    // ---- helpers ----
    static String run(List<String> cmd, boolean echoErrors) throws Exception {
        // Standard error is merged into standard output, and all output is read before waitFor so
        // the child cannot block on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        // On failure, prints the output without the "Package not found for resource" warning
        // lines, then throws naming the first two command words. On success the output is
        // returned, and the dump call parses it.
        if (rc != 0) {
            StringBuilder filtered = new StringBuilder();
            for (String l : out.split("\n")) if (!l.contains("warning: Package not found for resource")) filtered.append(l).append('\n');
            System.err.println(filtered);
            throw new IllegalStateException("command failed (" + rc + "): " + cmd.get(0) + " " + cmd.get(1));
        }
        return out;
    }

    /**
     * Latest modification time of a file, or of anything under a folder. A missing path or an
     * unreadable entry counts as 0.
     */
    static long newest(Path p) throws IOException {
        if (!Files.exists(p)) return 0;
        try (var s = Files.walk(p)) {
            return s.mapToLong(x -> { try { return Files.getLastModifiedTime(x).toMillis(); } catch (IOException e) { return 0; } }).max().orElse(0);
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (var s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var s = Files.walk(p)) {
            // Reverse order puts every entry before its parent folder, so each folder is already
            // empty when deleted. A failed delete is not reported.
            s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
        }
    }
}
