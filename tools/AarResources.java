/*
 * Unpacks the Android libraries, rewrites each AAR's resources so aapt v1 can read them, and then
 * runs one aapt call for the app and every library. main runs the steps in a fixed order.
 * unpackLibraries must come first, because only it fills target/aar. Every macro from every AAR is
 * collected before any file is rewritten, and the attributes the framework knows are read once.
 * Both are shared by all rewrites. The package names are gathered from each library's manifest
 * while its resources are rewritten.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step: unpacks the Android libraries that Maven copied to target/libs (AARs to
 * target/aar/NAME, every library class into target/classes, so they are on the compile and test
 * classpaths), rewrites the res/ folder of every unpacked AAR under target/aar so that Debian's
 * aapt (v1) accepts it, then runs one aapt call that makes R for the app and every library and the
 * resource table Robolectric loads (target/app.ap_).
 *
 * Usage: java tools/AarResources.java BASEDIR FRAMEWORK_APK EXTRA_APP_PACKAGES
 */
public class AarResources {

    /**
     * Matches an API-level suffix at the end of a folder name, so "values-v31" gives 31 and
     * "values-night-v31" also matches.
     */
    static final Pattern QUALIFIER_V = Pattern.compile("-v(\\d+)$");
    static final Pattern ID_DEF = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
    static final Pattern MACRO_DEF = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    /**
     * The leading whitespace is part of the match, so removing an unknown attribute leaves no
     * extra space behind.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");
    static final Pattern ANDROID_ITEM = Pattern.compile("\\s*<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>");
    /**
     * The body match is lazy and DOTALL, so each styleable is matched on its own even when it
     * spans several lines.
     */
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    static final Pattern ATTR_NAME = Pattern.compile("\\bname=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        String framework = args[1];
        Path target = base.resolve("target");
        unpackLibraries(target);
        Set<String> known = knownAndroidAttrs(framework);
        Map<String, String> macros = new HashMap<>();
        List<Path> resDirs = new ArrayList<>();
        // Packages named on the command line come first. Manifest packages that repeat one of them
        // are not added again.
        List<String> packages = new ArrayList<>(Arrays.asList(args[2].split(":")));
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aar"))) {
            // Only folders with a res directory count. Sorting keeps the -S order and the macro
            // overwrite order the same on every run.
            aars = s.filter(p -> Files.isDirectory(p.resolve("res"))).sorted().collect(Collectors.toList());
        }
        // Macros are gathered from all AARs first, so a macro used in one library but defined in
        // another is still replaced. When two AARs define the same name, the later one in sorted
        // order wins.
        for (Path aar : aars) {
            collectMacros(aar.resolve("res"), macros);
        }
        for (Path aar : aars) {
            Path out = target.resolve("aar-res").resolve(aar.getFileName()).resolve("res");
            rewrite(aar.resolve("res"), out, known, macros);
            resDirs.add(out);
            // Files.readAllBytes throws if an unpacked AAR has no AndroidManifest.xml.
            String manifest = new String(Files.readAllBytes(aar.resolve("AndroidManifest.xml")));
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            // Only the first package="..." in the manifest text is taken.
            if (m.find() && !packages.contains(m.group(1))) {
                packages.add(m.group(1));
            }
        }
        Path gen = target.resolve("generated-sources").resolve("r");
        Files.createDirectories(gen);
        // With --auto-add-overlay, later -S folders may add resources that the earlier ones lack.
        // Where both define a resource, aapt takes the first folder, which is the app's own res.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir.toString());
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // With -I, android: references resolve against the framework. --extra-packages writes an R
        // class for each library package with the same ids as the app's R.
        cmd.addAll(Arrays.asList("-I", framework, "-J", gen.toString(), "-F", target.resolve("app.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt output goes straight to the console. A nonzero exit fails this step.
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    /**
     * Files ending in .jar go straight into classes. Any other file is unpacked as an AAR, and its
     * folder name drops the last four characters, so "foo-1.0.aar" becomes aar/foo-1.0.
     */
    static void unpackLibraries(Path target) throws IOException {
        Path classes = target.resolve("classes");
        List<Path> libs;
        try (Stream<Path> s = Files.list(target.resolve("libs"))) {
            libs = s.sorted().collect(Collectors.toList());
        }
        for (Path lib : libs) {
            String name = lib.getFileName().toString();
            if (name.endsWith(".jar")) {
                // META-INF is skipped apart from .kotlin_module files, which Kotlin needs to
                // resolve top-level declarations in a jar.
                unzip(Files.newInputStream(lib), classes, e -> !e.startsWith("META-INF/") || e.endsWith(".kotlin_module"));
                continue;
            }
            Path dir = target.resolve("aar").resolve(name.substring(0, name.length() - 4));
            unzip(Files.newInputStream(lib), dir, e -> true);
            List<Path> jars = new ArrayList<>();
            // Classes inside an AAR come from its classes.jar and from any jars under its libs
            // folder.
            if (Files.exists(dir.resolve("classes.jar"))) {
                jars.add(dir.resolve("classes.jar"));
            }
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(j -> j.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                unzip(Files.newInputStream(jar), classes, e -> !e.startsWith("META-INF/") || e.endsWith(".kotlin_module"));
            }
        }
    }

    /**
     * Files.copy reads only the current entry from the zip stream. REPLACE_EXISTING lets a later
     * jar overwrite a class that an earlier jar also holds.
     */
    static void unzip(InputStream in, Path dest, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.test(e.getName())) {
                    continue;
                }
                Path out = dest.resolve(e.getName());
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Reads lines like "spec resource 0x... android:attr/NAME:" from aapt's dump, with stderr
     * merged in. The exit code is ignored, so a failed dump gives an empty set, and then every
     * android: attribute is treated as unknown.
     */
    static Set<String> knownAndroidAttrs(String framework) throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", framework).redirectErrorStream(true).start();
        Set<String> names = new HashSet<>();
        Matcher m = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+):").matcher("");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (m.reset(line).find()) {
                    names.add(m.group(1));
                }
            }
        }
        p.waitFor();
        return names;
    }

    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = MACRO_DEF.matcher(new String(Files.readAllBytes(f)));
                while (m.find()) {
                    // Values are trimmed, and a repeated name keeps the last definition read.
                    macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
    }

    static void rewrite(Path res, Path out, Set<String> known, Map<String, String> macros) throws IOException {
        List<Path> files;
        // Shared by all files of one AAR, so each android_NAME attribute is declared at most once
        // per library.
        Set<String> defined = new HashSet<>();
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            Matcher v = QUALIFIER_V.matcher(folder);
            // Folders for API 30 and above are left out entirely. For example, values-v31 is
            // skipped, while values-v21 and drawable-v24 are kept.
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) {
                continue;
            }
            Path dest = out.resolve(res.relativize(f).toString());
            Files.createDirectories(dest.getParent());
            // Files that are not XML, such as PNGs, are copied unchanged.
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            Files.write(dest, fix(new String(Files.readAllBytes(f)), known, macros, defined).getBytes());
        }
    }

    static String fix(String xml, Set<String> known, Map<String, String> macros, Set<String> defined) {
        // Turns <id name="x"/> into the equivalent <item type="id" name="x"/>.
        xml = ID_DEF.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
        xml = MACRO_DEF.matcher(xml).replaceAll("");
        // Each reference must be followed by a quote or by "<". This way "@macro/foo" as an
        // attribute value or as element text is replaced, but "@macro/foobar" is not mistaken for
        // foo.
        for (Map.Entry<String, String> e : macros.entrySet()) {
            xml = xml.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                    .replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
        }
        // Every @id reference becomes @+id, so ids that are used but never declared are created.
        xml = xml.replace("\"@id/", "\"@+id/");
        Set<String> added = new LinkedHashSet<>();
        StringBuffer sb = new StringBuffer();
        Matcher st = STYLEABLE.matcher(xml);
        while (st.find()) {
            StringBuilder body = new StringBuilder();
            Set<String> seen = new HashSet<>();
            // Matches each <attr>, either self-closing or with enum or flag children, lazily, so
            // neighbouring attrs stay separate.
            Matcher a = Pattern.compile("<attr\\b[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL).matcher(st.group(2));
            int last = 0;
            while (a.find()) {
                // Text between matched attrs, such as comments and whitespace, is copied as is.
                body.append(st.group(2), last, a.start());
                last = a.end();
                String attr = a.group();
                Matcher n = ATTR_NAME.matcher(attr);
                String name = n.find() ? n.group(1) : "";
                // Only the first attr of each name in a styleable is kept. A nameless attr counts
                // under the name "".
                if (!seen.add(name)) {
                    continue;
                }
                if (name.startsWith("android:")) {
                    String bare = name.substring(8);
                    if (known.contains(bare)) {
                        // An attribute the framework knows becomes a plain reference to it, with
                        // any format or children dropped. Otherwise it is renamed to android_NAME
                        // and queued for a local declaration.
                        attr = "<attr name=\"" + name + "\"/>";
                    } else {
                        attr = "<attr name=\"android_" + bare + "\"/>";
                        added.add(bare);
                    }
                }
                body.append(attr);
            }
            body.append(st.group(2).substring(last));
            // quoteReplacement keeps any "$" or "\" in the body literal.
            st.appendReplacement(sb, Matcher.quoteReplacement(st.group(1) + body + st.group(3)));
        }
        st.appendTail(sb);
        xml = sb.toString();
        for (String bare : added) {
            if (defined.add(bare)) {
                // The declaration is inserted right after the opening <resources> tag, with a
                // format wide enough for any value type.
                xml = xml.replaceFirst("<resources([^>]*)>", "<resources$1>\n    <attr name=\"android_" + bare + "\" format=\"reference|string|integer|float|boolean|color|dimension\"/>");
            }
        }
        // Next, items and attributes whose android: name is unknown to the framework are removed.
        // An item is only matched when its value contains no child tags.
        xml = replaceUnknown(ANDROID_ITEM, xml, known);
        xml = replaceUnknown(ANDROID_ATTR, xml, known);
        return xml;
    }

    static String replaceUnknown(Pattern pattern, String xml, Set<String> known) {
        StringBuffer sb = new StringBuffer();
        Matcher m = pattern.matcher(xml);
        while (m.find()) {
            // A known name keeps its match verbatim, while an unknown one, such as android:foo on
            // a framework without it, is replaced by nothing.
            m.appendReplacement(sb, known.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
