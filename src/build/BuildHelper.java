/*
 * Turns the AARs that target/aars holds into inputs for a plain javac build, then generates
 * resource IDs. main first clears the old output trees. It then walks the archives in sorted name
 * order and extracts each one's jars into target/classes or target/test-classes. It collects the
 * manifest packages and patched res folders of the non-test libraries and passes all the res
 * folders to one aapt run. writeLibraryRs must come after that run, because it reads the app
 * R.java that aapt writes.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by antrun before the compile: unpacks the AARs that copy-dependencies left in
 * target/aars (jetifying the two that still use android.support), puts their classes on the class
 * path, patches the aapt2-only syntax of their resources, runs Debian's aapt over the app's and
 * the libraries' resources, and writes an R class for every library package.
 * Arguments: the project folder, the framework-res.apk to link against.
 */
public class BuildHelper {
    /**
     * Package of the app's own R.java. writeLibraryRs opens that file under the R output folder,
     * makes every library R extend its nested classes, and drops this package from the library
     * set.
     */
    static final String APP_PACKAGE = "lorrerex.mirror.photo.image.editor.collage";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        Path unpacked = target.resolve("aar");
        Path rOut = target.resolve("generated-sources/r");
        // Both trees are rebuilt from scratch, so files from AARs no longer present do not linger.
        // deleteTree returns at once when a folder is absent, as on a first build.
        deleteTree(unpacked);
        deleteTree(rOut);
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            // Sorting fixes the order of everything below. Archives unpack into the shared classes
            // folders in name order, so a later archive's class of the same name overwrites an
            // earlier one, and res folders reach aapt in the same order.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        List<String> resDirs = new ArrayList<>();
        TreeSet<String> libPackages = new TreeSet<>();
        for (Path aar : aars) {
            // Strips only a trailing .aar, so foo-1.2.aar gives the folder name foo-1.2.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // Archives whose names start with androidx.test only feed test-classes. They
            // contribute neither a package nor a res folder.
            boolean test = name.startsWith("androidx.test");
            if (name.contains("material-dialogs") || name.contains("materialprogressbar")) {
                // For the rest of this iteration the jetified copy, kept under target/jetified
                // with the same file name, replaces the downloaded archive.
                aar = jetify(aar, target.resolve("jetified").resolve(aar.getFileName()));
            }
            Path dir = unpacked.resolve(name);
            // unzip closes the stream through its ZipInputStream.
            unzip(Files.newInputStream(aar), dir);
            Path classes = target.resolve(test ? "test-classes" : "classes");
            List<Path> jars = new ArrayList<>();
            // classes.jar is listed even if absent. The Files.exists check below skips it, so a
            // resource-only AAR adds no classes.
            jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                if (Files.exists(jar)) {
                    unzip(Files.newInputStream(jar), classes);
                }
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (!test && Files.exists(manifest)) {
                // Takes the first package attribute found anywhere in the manifest text. A
                // manifest without one adds nothing, and the TreeSet drops duplicate packages.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) {
                    libPackages.add(m.group(1));
                }
            }
            if (!test && Files.isDirectory(dir.resolve("res"))) {
                // The unpacked copy is patched before its folder is handed to aapt.
                patchResources(dir.resolve("res"));
                resDirs.add(dir.resolve("res").toString());
            }
        }
        Files.createDirectories(rOut);
        // -m with -J writes R.java into package folders under the r output. -f overwrites an
        // existing app.ap_. --auto-add-overlay lets later -S folders add resources the earlier
        // ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-S", base.resolve("src/main/res").toString()));
        // Each library res folder follows the app's own as a further -S, in sorted AAR order.
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        cmd.addAll(List.of("-J", rOut.toString(), "-F", target.resolve("app.ap_").toString()));
        // inheritIO sends aapt's messages to the build's console. A non-zero exit stops the build
        // before any library R is written.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        writeLibraryRs(rOut, libPackages);
    }

    /** The app's R keeps its values; its nested classes become open so each library R extends them. */
    static void writeLibraryRs(Path rOut, TreeSet<String> libPackages) throws IOException {
        // The app R.java aapt wrote, e.g. lorrerex/mirror/photo/image/editor/collage/R.java under
        // rOut.
        Path appR = rOut.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        // Dropping final is what allows the extends clauses below. The file is rewritten in place,
        // and a second run finds nothing left to replace.
        String source = Files.readString(appR).replace("public static final class", "public static class");
        Files.writeString(appR, source);
        List<String> nested = new ArrayList<>();
        // Collects the name of every nested class, now declared without final, in source order.
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(source);
        while (m.find()) {
            nested.add(m.group(1));
        }
        // Without this removal the app's package would get a library R that overwrites the file
        // just patched.
        libPackages.remove(APP_PACKAGE);
        for (String pkg : libPackages) {
            // A library R declares no fields of its own. A reference such as pkg.R.id.x resolves
            // through inheritance to the app's constant, so every library shares the app's IDs.
            StringBuilder r = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
            for (String n : nested) {
                r.append("  public static final class ").append(n).append(" extends ")
                        .append(APP_PACKAGE).append(".R.").append(n).append(" {}\n");
            }
            Path file = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, r.append("}\n"));
        }
    }

    /** Rewrites what aapt v1 rejects: id elements, formats on android: attrs, forward @id references. */
    static void patchResources(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path file : files) {
            String text = Files.readString(file, StandardCharsets.UTF_8);
            String patched = text;
            // Only the immediate folder name counts, so values-v21 and layout-land are patched
            // too.
            String folder = file.getParent().getFileName().toString();
            if (folder.startsWith("values")) {
                // For example, <id name="foo"/> becomes <item type="id" name="foo"/>. The next two
                // replacements drop format from an attr named android:..., whether format stands
                // before or after the name.
                patched = patched.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr format=\"[^\"]+\" (name=\"android:)", "<attr $1")
                        .replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]+\"", "$1");
            } else if (folder.startsWith("layout")) {
                // Every quoted @id/ reference becomes @+id/, which declares the id where it is
                // used, e.g. "@id/title" becomes "@+id/title".
                patched = patched.replace("\"@id/", "\"@+id/");
            }
            // Files with no change are not written back.
            if (!patched.equals(text)) {
                Files.writeString(file, patched, StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * Creates out's parent folder, builds a processor from the library's default config,
     * transforms the single aar-to-out mapping and returns out.
     */
    static Path jetify(Path aar, Path out) throws IOException {
        Files.createDirectories(out.getParent());
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        processor.transform2(Collections.singleton(new FileMapping(aar.toFile(), out.toFile())), true, false);
        return out;
    }

    /**
     * Writes every file entry of the stream under dir, overwriting existing files, and closes the
     * stream. Entries whose normalized path leaves dir, such as ../x, are skipped. Folders come
     * from createDirectories, not from directory entries.
     */
    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                Path out = dir.resolve(entry.getName()).normalize();
                if (entry.isDirectory() || !out.startsWith(dir)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each child before its parent, so folders are already empty when
            // deleted. The results of delete are ignored.
            for (File f : s.sorted(Collections.reverseOrder()).map(Path::toFile).collect(Collectors.toList())) {
                f.delete();
            }
        }
    }
}
