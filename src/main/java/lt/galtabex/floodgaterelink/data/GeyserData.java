/*
 * Keeps all relink records in a static in-memory set, backed by a YAML file under the plugin's
 * data folder. load fills the set from the file's Players section, lookups scan the set, and save
 * rewrites that section from the set. Nothing reaches disk until save runs.
 */
package lt.galtabex.floodgaterelink.data;

import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import lt.galtabex.floodgaterelink.DataFile;
import lt.galtabex.floodgaterelink.dto.RelinkedPlayer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GeyserData {

	private static DataFile pd;
	private static final Set<RelinkedPlayer> players = new HashSet<>();

	public static void load(Path path, ProxyServer server, Object plugin) {
		// An interval of -1 disables DataFile's own timer; the caller schedules saving.
		pd = DataFile.load(path, server, plugin, "geyser_players.yml", -1L);
		// An entry that can't be mapped gives null and is skipped, so the next save drops it.
		pd.getChildren("Players").stream().map(player -> pd.get("Players." + player, RelinkedPlayer.class)).filter(Objects::nonNull).forEach(players::add);
	}

	public static void save() {
		// Clearing first means records removed from the set also disappear from the file.
		pd.set("Players", null); // Clear player lists
		for(RelinkedPlayer player : players)
			pd.set("Players." + player.getId(), player);
		pd.save();
	}

	// by Java UUID
	@Nullable
	public static RelinkedPlayer findBedrockPlayerByJavaUUID(UUID javaId) {
		// A linear scan returns the first match; records with no Java UUID are skipped.
		return players.stream().filter(p -> p.getJavaUUID()!= null && p.getJavaUUID().equals(javaId)).findFirst().orElse(null);
	}


	// by Bedrock UUID
	@Nullable
	public static RelinkedPlayer findBedrockPlayerByBedrockUUID(UUID bedrockId) {
		return players.stream().filter(p -> p.getBedrockUUID()!= null && p.getBedrockUUID().equals(bedrockId)).findFirst().orElse(null);
	}

	public static void add(RelinkedPlayer relinkedPlayer) {
		players.add(relinkedPlayer);
	}

	public static void remove(@NotNull String id) {
		players.removeIf(player -> player.getId().equals(id));
	}

}
