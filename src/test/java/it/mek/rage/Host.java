package it.mek.rage;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Starts the host with the mod as the README's start command does, and feeds it console lines. */
final class Host {
    static final UUID PLAYER = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));

    private Host() {}

    /** The printed lines of one run; options such as --server come first, each run in its own dir. */
    static String run(Path dir, String... lines) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.Launcher", "--dir", dir.toString()));
        int first = 0;
        while (first < lines.length && lines[first].startsWith("--")) command.add(lines[first++]);
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (var input = process.getOutputStream()) {
            input.write(String.join("\n", List.of(lines).subList(first, lines.length)).getBytes(StandardCharsets.UTF_8));
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), output);
        return output;
    }

    static int count(String output, String line) {
        return (int) output.lines().filter(line::equals).count();
    }

    /** The colour of one pixel of a shot, without alpha. */
    static int pixel(Path png, int x, int y) throws IOException {
        return ImageIO.read(png.toFile()).getRGB(x, y) & 0xFFFFFF;
    }
}
