// Stand-in for Bukkit's YAML configuration: top-level keys, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Reads the YAML in the stream over the values already held, and closes the stream.
     */
    public void load(InputStream in)
    {
        try (in)
        {
            Map<String, Object> read = new Yaml().load(in);
            // Read keys are merged over those already held, so the jar's defaults become ordinary
            // values and are saved; Bukkit keeps defaults in a separate section that is saved only
            // when copyDefaults is set.
            values.putAll(read);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public void save(File file)
    {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath()))
        {
            new Yaml(options).dump(values, writer);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public String getString(String path)
    {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path)
    {
        return Boolean.TRUE.equals(values.get(path));
    }

    public void set(String path, Object value)
    {
        values.put(path, value);
    }
}
