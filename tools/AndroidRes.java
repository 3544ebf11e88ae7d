/*
 * Unpacks the AAR archives in target/aars, merges their jars into the class output folders,
 * patches their XML resources, and links them with the app's resources by running aapt twice. main
 * uses a stamp of AAR file names to decide whether the unpack and rewrite must be redone, and link
 * runs on every call. The first aapt pass only lists the names of each resource type. From that
 * list link writes a public.xml that fixes each type's slot and pins the ids read from the
 * checked-in androidx/recyclerview/R.java, and the second pass writes the R sources, R.txt and
 * resources.ap_. check then compares that R.txt with the same R.java, and every method reads the
 * static paths that main sets first.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by the pom (generate-sources): unpacks the AARs that maven-dependency-plugin copied
 * to target/aars (classes into target/classes, androidx.test ones into target/test-classes),
 * rewrites their res/ into what Debian's aapt v1 reads, links src/main/res with them against the
 * framework-res.apk given, and writes the R classes, R.txt and target/resources.ap_.
 * The ids of the first commit's androidx/recyclerview/R.java are pinned with a generated
 * public.xml, and the build fails if the final R.txt gives any of them another value.
 */
public class AndroidRes {
    /**
     * Set once at the start of main and read by every other method; base is absolute, so the paths
     * derived from it are too.
     */
    static Path base, target, unpacked;
    /**
     * Passed to aapt as -I, so framework resources and attributes resolve against it.
     */
    static String frameworkRes;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        frameworkRes = args[1];
        target = base.resolve("target");
        unpacked = target.resolve("aar");
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            // Sorting by file name keeps the stamp, the unpack order and the overlay order the
            // same between runs.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        // For a.aar and b.aar the stamp is "a.aar\nb.aar". Only names are compared, so an AAR
        // replaced under the same name does not trigger a redo.
        String stamp = aars.stream().map(p -> p.getFileName().toString()).collect(Collectors.joining("\n"));
        Path stampFile = unpacked.resolve(".stamp");
        // On any change, all three output folders are wiped, so classes and resources from AARs
        // that were removed do not linger.
        if (!Files.exists(stampFile) || !Files.readString(stampFile).equals(stamp)) {
            delete(unpacked);
            delete(target.resolve("classes"));
            delete(target.resolve("test-classes"));
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = unpacked.resolve(name);
                unzip(aar, dir, null);
                // AARs whose file name starts with androidx.test feed test-classes, and every
                // other AAR feeds classes.
                Path classes = target.resolve(name.startsWith("androidx.test") ? "test-classes" : "classes");
                if (Files.exists(dir.resolve("classes.jar"))) {
                    // Signature block files are left out, so the merged folder does not carry
                    // per-jar signatures.
                    unzip(dir.resolve("classes.jar"), classes, n -> !n.endsWith("module-info.class")
                            && !n.matches("META-INF/.*\\.(SF|RSA|DSA)"));
                }
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                        for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
                            unzip(jar, classes, n -> !n.endsWith("module-info.class"));
                        }
                    }
                }
                // rewriteRes returns at once when the AAR has no res folder.
                rewriteRes(dir.resolve("res"));
            }
            // The stamp is written only after every AAR is done, so a run that throws midway
            // leaves no stamp and the next run starts over.
            Files.writeString(stampFile, stamp);
        }
        link(aars);
    }

    static void link(List<Path> aars) throws Exception {
        List<String> resDirs = new ArrayList<>();
        // The app's res is the first content directory after the pins, ahead of every AAR.
        resDirs.add(base.resolve("src/main/res").toString());
        Set<String> packages = new TreeSet<>();
        // dependents come before their dependencies in the overlay order: later AARs are listed last
        List<Path> dirs = new ArrayList<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // Test AARs add neither resources nor R packages to the link.
            if (name.startsWith("androidx.test")) continue;
            dirs.add(unpacked.resolve(name));
        }
        for (Path dir : dirs) {
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
            Path rtxt = dir.resolve("R.txt");
            // An AAR gets its own R class only when it ships a non-empty R.txt.
            // androidx.recyclerview is skipped because its R class already exists as source and
            // would be generated a second time.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find() && !m.group(1).equals("androidx.recyclerview")) packages.add(m.group(1));
            }
        }
        packages.addAll(Arrays.asList(extraAppPackages()));
        Path pins = target.resolve("res-pins");
        delete(pins);
        Files.createDirectories(pins.resolve("values"));
        // Pass 1 runs with an empty public.xml, so no ids are constrained; its only use is the
        // list of names per type.
        Files.writeString(pins.resolve("values/public.xml"), "<resources/>\n");
        Path pass1 = target.resolve("aapt-pass1");
        delete(pass1);
        Files.createDirectories(pass1);
        aapt(pins, resDirs, null, pass1, pass1, pass1.resolve("pass1.ap_"));
        Map<String, List<String>> types = new TreeMap<>();
        for (String line : Files.readAllLines(pass1.resolve("R.txt"))) {
            String[] f = line.split(" ");
            // R.txt lines look like "int id foo 0x7f0a0001". Lines for int[] have "int[]" as the
            // first field, and styleable indices are skipped.
            if (f[0].equals("int") && !f[1].equals("styleable")) types.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]);
        }
        Map<String, Map<String, Integer>> fixed = recyclerViewIds();
        Map<String, Integer> slots = new HashMap<>(Map.of("attr", 0x04, "dimen", 0x07, "id", 0x0a));
        int next = 0x02;
        for (String type : types.keySet()) {
            if (slots.containsKey(type)) continue;
            while (slots.containsValue(next)) next++;
            slots.put(type, next++);
        }
        StringBuilder xml = new StringBuilder("<resources>\n");
        for (Map.Entry<String, List<String>> e : types.entrySet()) {
            String type = e.getKey();
            int slot = slots.get(type);
            Map<String, Integer> pinned = fixed.getOrDefault(type, Map.of());
            // An unpinned type gets one public entry at index 0 of its slot, which fixes only the
            // slot; for example, color in slot 0x03 gets 0x7f030000.
            if (pinned.isEmpty()) {
                // R.txt spells a style's dots as underscores: pick a name that has neither
                String first = e.getValue().stream().filter(n -> !n.contains("_")).findFirst().orElse(e.getValue().get(0));
                xml.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>%n", type, first, slot));
                continue;
            }
            // Tracks the highest entry index among the pinned ids of this type.
            int max = 0;
            for (Map.Entry<String, Integer> p : pinned.entrySet()) {
                // For 0x7f0a0123, bits 16 to 23 give 0x0a, which must equal the slot chosen for
                // that type.
                if ((p.getValue() >> 16 & 0xff) != slot) throw new IllegalStateException("type slot of " + p);
                max = Math.max(max, p.getValue() & 0xffff);
                xml.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, p.getKey(), p.getValue()));
            }
            // the pinned indices must lie below the entry count: pad the type with unused entries
            for (int i = e.getValue().size(); i <= max; i++) {
                // With 3 entries and a highest pinned index of 5, pads 3, 4 and 5 are added,
                // giving 6 entries. The pads go into the public.xml itself.
                if (type.equals("attr")) xml.append("  <attr name=\"zz_pad_attr_" + i + "\" format=\"boolean\"/>\n");
                else if (type.equals("dimen")) xml.append("  <dimen name=\"zz_pad_dimen_" + i + "\">0dp</dimen>\n");
                else xml.append("  <item type=\"id\" name=\"zz_pad_id_" + i + "\"/>\n");
            }
        }
        xml.append("</resources>\n");
        Files.writeString(pins.resolve("values/public.xml"), xml.toString());
        Path gen = target.resolve("generated-sources/r");
        Path rtxt = target.resolve("r-txt");
        delete(gen);
        delete(rtxt);
        Files.createDirectories(gen);
        Files.createDirectories(rtxt);
        // The second pass uses the filled-in public.xml and passes the extra R packages joined
        // with colons.
        aapt(pins, resDirs, String.join(":", packages), gen, rtxt, target.resolve("resources.ap_"));
        // Fails the build when any pinned value did not survive the link.
        check(fixed, rtxt.resolve("R.txt"));
    }

    /** Packages of the first commit that read the app's R under their own name. */
    static String[] extraAppPackages() {
        // The packages returned here are always added to --extra-packages, next to those found in
        // the AARs.
        return new String[] {"app.deepsing"};
    }

    static void aapt(Path pins, List<String> resDirs, String extra, Path gen, Path rtxt, Path apk) throws Exception {
        // -m makes package folders under -J, and --auto-add-overlay accepts overlay resources that
        // the base does not declare. The -S folders are given pins first, then the app, then the
        // AARs.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-S", pins.toString()));
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        if (extra != null && !extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(extra); }
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", rtxt.toString(), "-F", apk.toString()));
        // Output is merged into one stream and read to the end before waitFor, so a full pipe
        // cannot stall aapt.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("aapt failed");
        }
    }

    /** The first commit's androidx/recyclerview/R.java: type -> name -> id. */
    static Map<String, Map<String, Integer>> recyclerViewIds() throws IOException {
        String src = Files.readString(base.resolve("src/main/java/androidx/recyclerview/R.java"));
        Map<String, Map<String, Integer>> ids = new TreeMap<>();
        // A class body ends at the first newline followed by two spaces and a brace, so this
        // depends on that indentation. Only decimal values match \d+.
        Matcher cls = Pattern.compile("static final class (\\w+)\\s*\\{(.*?)\\n  \\}", Pattern.DOTALL).matcher(src);
        while (cls.find()) {
            if (cls.group(1).equals("styleable")) continue;
            Matcher f = Pattern.compile("int (\\w+) = (\\d+);").matcher(cls.group(2));
            while (f.find()) ids.computeIfAbsent(cls.group(1), k -> new TreeMap<>()).put(f.group(1), Integer.parseInt(f.group(2)));
        }
        return ids;
    }

    static void check(Map<String, Map<String, Integer>> fixed, Path rtxt) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            // A limit of 4 keeps an int[] value such as "{ 0x1, 0x2 }" whole in f[3]. Keys look
            // like "id/foo".
            String[] f = line.split(" ", 4);
            values.put(f[1] + "/" + f[2], f[3]);
        }
        String src = Files.readString(base.resolve("src/main/java/androidx/recyclerview/R.java"));
        List<String> wrong = new ArrayList<>();
        fixed.forEach((type, m) -> m.forEach((name, id) -> {
            String v = values.get(type + "/" + name);
            // A name missing from R.txt is reported as a mismatch with null as the value.
            if (v == null || Integer.decode(v) != id.intValue()) wrong.add(type + "." + name + " " + id + " != " + v);
        }));
        // Scalar styleable indices are read only from the text after "class styleable", and they
        // must be decimal.
        Matcher f = Pattern.compile("int (\\w+) = (\\d+);").matcher(src.substring(src.indexOf("class styleable")));
        while (f.find()) {
            String v = values.get("styleable/" + f.group(1));
            if (v == null || Integer.decode(v) != Integer.parseInt(f.group(2))) wrong.add("styleable." + f.group(1));
        }
        Matcher a = Pattern.compile("int\\[\\] (\\w+) = \\{([^}]*)\\}").matcher(src);
        while (a.find()) {
            String v = values.get("styleable/" + a.group(1));
            // The expected array elements are decoded one by one, so hex or decimal both work.
            List<Integer> want = Arrays.stream(a.group(2).split(",")).map(String::trim).map(Integer::decode).collect(Collectors.toList());
            // Long.decode followed by intValue accepts values at or above 0x80000000, which
            // Integer.decode would reject. An empty or missing array becomes an empty list.
            List<Integer> got = v == null ? List.of() : Arrays.stream(v.replaceAll("[{}]", "").split(","))
                    .map(String::trim).filter(s -> !s.isEmpty()).map(s -> Long.decode(s).intValue()).collect(Collectors.toList());
            if (!want.equals(got)) wrong.add("styleable." + a.group(1) + " " + got);
        }
        // All mismatches are gathered first and reported in one exception.
        if (!wrong.isEmpty()) throw new IllegalStateException("androidx.recyclerview.R differs from R.txt: " + wrong);
    }

    static final Pattern ID_ITEM = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * Matches the opening tag of every attr element, whether or not it is self-closing.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b[^>]*>");

    /** Rewrites AAR resources that aapt v1 cannot read. */
    static void rewriteRes(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        for (Path dir : dirs) {
            String name = dir.getFileName().toString();
            // Folders with an API qualifier from v30 to v39, such as values-v31 or
            // values-night-v31, are deleted whole.
            if (name.matches(".*-v3\\d.*")) { delete(dir); continue; }
            List<Path> files;
            try (Stream<Path> s = Files.list(dir)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
            for (Path file : files) {
                String text = Files.readString(file);
                String out = text;
                if (name.startsWith("values")) {
                    out = ID_ITEM.matcher(out).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    out = out.replaceAll("<attr\\s+name=\"android:lStar\"\\s*/>", "<attr format=\"float\" name=\"android_lStar\"/>");
                    out = out.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"android:lStar\"\\s*/>", "<attr format=\"float\" name=\"android_lStar\"/>");
                    out = out.replaceAll("\\s*<item name=\"android:lStar\">[^<]*</item>", "");
                    Matcher m = ANDROID_ATTR.matcher(out);
                    StringBuffer sb = new StringBuffer();
                    // An attr that names a framework attribute keeps only its name, with its
                    // format attribute removed.
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().contains("name=\"android:")
                            ? m.group().replaceAll("\\s+format=\"[^\"]*\"", "") : m.group()));
                    m.appendTail(sb);
                    out = sb.toString();
                }
                // In layouts, every @id reference becomes @+id, so the id is created if nothing
                // declares it.
                if (name.startsWith("layout")) out = out.replaceAll("\"@id/", "\"@+id/");
                if (name.startsWith("color")) out = out.replaceAll("\\s*android:lStar=\"[^\"]*\"", "");
                // Only changed files are rewritten.
                if (!out.equals(text)) Files.writeString(file, out);
            }
        }
    }

    static void unzip(Path zip, Path dest, java.util.function.Predicate<String> filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (filter != null && !filter.test(e.getName()))) continue;
                // Entries that normalize to a path outside dest, such as "../x", are skipped.
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                // A file of the same name from a later jar overwrites the earlier one, and jars
                // are handled in sorted AAR order.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void delete(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse ordering puts each child before its parent, so every folder is empty by the
            // time it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
