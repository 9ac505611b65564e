/*
 * Wraps one YAML file under a plugin data folder as an in-memory Configurate node tree addressed
 * by dot-separated keys. The constructor creates the folder and file if missing, loads the tree,
 * and may schedule a repeating save. reload and save re-read or overwrite the whole file. Setters
 * and typed getters all turn keys into paths through getNodePath, and the getters return a
 * caller-supplied default when a key is absent. Changes stay in memory until save runs.
 */
package lt.galtabex.floodgaterelink;

import com.velocitypowered.api.proxy.ProxyServer;

import io.leangen.geantyref.TypeToken;

import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.yaml.NodeStyle;
import org.spongepowered.configurate.yaml.YamlConfigurationLoader;

public class DataFile {
	private final File file;
	/**
	 * Stays null if the first load threw, which makes the checked accessors throw
	 * IllegalStateException.
	 */
	private ConfigurationNode data;


	public DataFile(@NotNull Path dataFolder, ProxyServer server, @NotNull Object plugin, @NotNull String name, long saveInterval, @NotNull String folder) {
		File directory = new File(dataFolder.toFile(), folder + File.separator);
		directory.mkdirs();
		file = new File(directory, name);
		try {
			if(!file.exists()) file.createNewFile();
			data = YamlConfigurationLoader.builder().nodeStyle(NodeStyle.BLOCK).file(file).build().load();
		} catch(Exception e) {
			// I/O and parse errors are only printed, leaving the tree null.
			e.printStackTrace();
		}
		// The interval is in minutes, e.g. 5 saves every five minutes; zero or negative schedules
		// nothing.
		if(saveInterval > 0L) server.getScheduler().buildTask(plugin, this::save).repeat(Duration.ofMinutes(saveInterval)).schedule();
	}

	public void reload() {
		try {
			// If loading throws, the previous tree is kept, since data is assigned only after load
			// returns.
			data = YamlConfigurationLoader.builder().nodeStyle(NodeStyle.BLOCK).file(file).build().load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void save() {
		try {
			YamlConfigurationLoader.builder().nodeStyle(NodeStyle.BLOCK).file(file).build().save(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isSet(@NotNull String node) {
		Object[] path = getNodePath(node);
		// A virtual node stands for an absent path, so non-virtual means the key exists.
		return !data.node(path).virtual();
	}

	public void set(@NotNull String node, @Nullable Object value) {
		if(data == null) throw new IllegalStateException("Config file is not loaded");

		Object[] path = getNodePath(node);
		try{
			if(value == null) {
				// Remove the last path element from its parent node
				Object[] parent = new Object[path.length - 1];
				// For "Players.abc" the parent is ["Players"] and "abc" is removed; a one-part key
				// like "Players" has the root as parent, so that whole section is dropped.
				System.arraycopy(path, 0, parent, 0, path.length - 1);
				data.node(parent).removeChild(path[path.length - 1].toString());
			} else {
				data.node(path).set(value);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public <T> T get(String node, Class<T> type) {
		if(data == null) throw new IllegalStateException("Config file is not loaded");
		Object[] path = getNodePath(node);
		try {
			// Conversion uses Configurate's serializers, such as object mapping for
			// @ConfigSerializable classes; a failure is printed and gives null.
			return data.node(path).get(type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Nullable
	public String getString(@NotNull String node) {
		return getString(node, null);
	}

	public int getInt(@NotNull String node) {
		return getInt(node, 0);
	}

	public double getDouble(@NotNull String node) {
		return getDouble(node, 0.0);
	}

	public @Nullable List<String> getList(@NotNull String node) {
		return getList(node, null);
	}

	public long getLong(String node) {
		return getLong(node, 0L);
	}

	public boolean getBoolean(String node) {
		return getBoolean(node, false);
	}

	public @Nullable String getString(@NotNull String node, @Nullable String def) {
		if(data == null) throw new IllegalStateException("Config file is not loaded");
		Object[] path = getNodePath(node);
		// Only an absent key falls back to def; the other typed getters use the same check.
		if(!data.node(path).virtual()) return data.node(path).getString();
		return def;
	}

	public int getInt(@NotNull String node, int def) {
		if(data == null) throw new IllegalStateException("Config file is not loaded");
		Object[] path = getNodePath(node);
		if(!data.node(path).virtual()) return data.node(path).getInt();
		return def;
	}

	public double getDouble(@NotNull String node, double def) {
		if(data == null) throw new IllegalStateException("Config file is not loaded");
		Object[] path = getNodePath(node);
		if(!data.node(path).virtual()) return data.node(path).getDouble();
		return def;
	}

	public @Nullable List<String> getList(@NotNull String node, @Nullable List<String> def) {
		if(data == null) throw new IllegalStateException("Config file is not loaded");
		try {
			Object[] path = getNodePath(node);
			// Any exception, e.g. a value not convertible to a string list, is swallowed and def
			// is returned.
			if(!data.node(path).virtual()) return data.node(path).getList(TypeToken.get(String.class));
		} catch (Exception ignored){}
		return def;
	}

	public long getLong(@NotNull String node, long def) {
		if(data == null) throw new IllegalStateException("Config file is not loaded");
		Object[] path = getNodePath(node);
		if(!data.node(path).virtual()) return data.node(path).getLong();
		return def;
	}

	public boolean getBoolean(String node, boolean def) {
		if(data == null) throw new IllegalStateException("Config file is not loaded");
		Object[] path = getNodePath(node);
		if(!data.node(path).virtual()) return data.node(path).getBoolean();
		return def;
	}

	@NotNull
	public Set<String> getChildren(@NotNull String node) {
		if(data == null) throw new IllegalStateException("Config file is not loaded");
		Object[] path = getNodePath(node);
		if(!data.node(path).virtual())
			return data.node(path).childrenMap().keySet().stream().map(Object::toString).collect(Collectors.toSet());
		return Set.of();
	}

	public static DataFile load(@NotNull Path dataFolder, ProxyServer server, @NotNull Object plugin, @NotNull String name, long saveInterval) {
		// Files land in a "data" subfolder of dataFolder.
		return new DataFile(dataFolder, server, plugin, name, saveInterval, "data");
	}

	public static DataFile load(@NotNull Path dataFolder, ProxyServer server, @NotNull Object plugin, @NotNull String name, long saveInterval, @NotNull String folder) {
		return new DataFile(dataFolder, server, plugin, name, saveInterval, folder);
	}

	private Object[] getNodePath(String node) {
		// Splits on literal dots, e.g. "Players.abc" becomes ["Players", "abc"], so a key segment
		// can't contain a dot.
		return node.split("\\.");
	}
}
