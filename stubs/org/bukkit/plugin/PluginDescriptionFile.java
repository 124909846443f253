// Stand-in for Bukkit's plug-in description: plugin.yml, read with SnakeYAML.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile
{
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream in)
    {
        yaml = new Yaml().load(in);
    }

    public String getName()
    {
        return String.valueOf(yaml.get("name"));
    }

    public String getMain()
    {
        return String.valueOf(yaml.get("main"));
    }

    public String getVersion()
    {
        return String.valueOf(yaml.get("version"));
    }

    public List<String> getAuthors()
    {
        // Reads only the single author key, unlike Bukkit, which also reads an authors list.
        return List.of(String.valueOf(yaml.get("author")));
    }

    @SuppressWarnings("unchecked")
    public Set<String> getCommands()
    {
        return ((Map<String, Object>) yaml.get("commands")).keySet();
    }
}
