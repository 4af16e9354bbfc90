/*
 * Rewrites, in place, every .class file under the folder named by the first argument so that its
 * references to the support library's RecyclerView and annotation packages use the AndroidX
 * packages instead. Each file is read by ASM, passed through a ClassRemapper that applies the name
 * mapping below, and written back over itself.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/**
 * Rewrites the android.support class references of the given class folder to their AndroidX
 * names, as Gradle's jetifier does. Only the classes expandablerecyclerview uses are mapped.
 */
public class Jetify {
    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper(Opcodes.ASM9) {
            @Override
            public String map(String name) {
                // Matching on the prefix also carries nested classes, e.g.
                // android/support/v7/widget/RecyclerView$ViewHolder becomes
                // androidx/recyclerview/widget/RecyclerView$ViewHolder.
                if (name.startsWith("android/support/v7/widget/RecyclerView")) {
                    return "androidx/recyclerview/widget/RecyclerView" + name.substring("android/support/v7/widget/RecyclerView".length());
                }
                if (name.startsWith("android/support/annotation/")) {
                    return "androidx/annotation/" + name.substring("android/support/annotation/".length());
                }
                return name;
            }
        };
        List<Path> classes;
        // The file list is collected, and the walk closed, before any file is rewritten.
        try (Stream<Path> walk = Files.walk(Path.of(args[0]))) {
            classes = walk.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path file : classes) {
            ClassReader reader = new ClassReader(Files.readAllBytes(file));
            // Flag 0 makes ASM compute no frames or stack sizes; the existing ones are copied
            // through.
            ClassWriter writer = new ClassWriter(0);
            reader.accept(new ClassRemapper(writer, remapper), 0);
            Files.write(file, writer.toByteArray());
        }
    }
}
