/*
 * Rewrites the game profile UUID of players joining through the Velocity proxy, using stored
 * entries that pair a Bedrock account seen through Floodgate with a Java account. The single
 * handler picks a lookup by connection kind: the Java-UUID index for plain Java players and for
 * linked Bedrock players, and the Bedrock-UUID index for unlinked Bedrock players. It creates,
 * merges or replaces entries in the shared GeyserData store. When the resulting entry reports
 * itself relinked, the profile id is replaced with the UUID that entry resolves.
 */
package lt.galtabex.floodgaterelink.listeners;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.player.GameProfileRequestEvent;
import com.velocitypowered.api.proxy.ProxyServer;

import java.util.UUID;

import lt.galtabex.floodgaterelink.Main;
import lt.galtabex.floodgaterelink.data.GeyserData;
import lt.galtabex.floodgaterelink.dto.RelinkedPlayer;

import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;
import org.slf4j.Logger;

public class SyncGeyserPlayersListener {

    final Main plugin;
    final ProxyServer server;
    final Logger logger;
    final FloodgateApi floodgateApi;

    public SyncGeyserPlayersListener(Main plugin, ProxyServer server, Logger logger) {
        this.plugin = plugin;
        this.server = server;
        this.logger = logger;
        // The Floodgate API instance is fetched once here and kept for every later event.
        floodgateApi = FloodgateApi.getInstance();
    }

    /**
     * With PostOrder.LAST, the id read from the profile already reflects changes made by
     * earlier-order handlers.
     */
    @Subscribe(priority = 0, order = PostOrder.LAST)
    public void onPlayerGameProfileRequest(GameProfileRequestEvent e) {
        // A null result means Floodgate does not know this id, so the connection is treated as
        // plain Java in the final else branch.
        FloodgatePlayer player = floodgateApi.getPlayer(e.getGameProfile().getId());
        if (player != null) { // if I am bedrock
            if (player.isLinked()) { // if I have linked my account
                // For a linked player the profile id is looked up as a Java UUID, while the branch
                // for unlinked players below looks up the id as a Bedrock UUID.
                RelinkedPlayer relinkedPlayer = GeyserData.findBedrockPlayerByJavaUUID(e.getGameProfile().getId());
                // A complete entry ends the handler without touching the store; a missing or
                // incomplete entry falls through and is rebuilt from Floodgate's link data.
                if (relinkedPlayer != null && relinkedPlayer.isComplete()) { // if a complete entry already exists
                    if (relinkedPlayer.isRelinked()) {
                        UUID useUUID = relinkedPlayer.resolveUUID();
                        // withId yields a profile carrying the resolved UUID, and setting it on
                        // the event replaces the profile the proxy continues with.
                        e.setGameProfile(e.getGameProfile().withId(useUUID));
                    }
                    return; // we already have everything we need
                }

                // Both UUIDs come from Floodgate's link record, not from the event profile, so
                // each index can be searched for its own side.
                UUID javaUUID = player.getLinkedPlayer().getJavaUniqueId();
                UUID bedrockUUID = player.getLinkedPlayer().getBedrockId();
                RelinkedPlayer javaRelinkedPlayer = GeyserData.findBedrockPlayerByJavaUUID(javaUUID);
                RelinkedPlayer bedrockRelinkedPlayer = GeyserData.findBedrockPlayerByBedrockUUID(bedrockUUID);

                // Four cases follow: both sides known, only Java known, only Bedrock known, or
                // neither.
                if (javaRelinkedPlayer != null && bedrockRelinkedPlayer != null) { // if both accounts already have entries
                    // join them and remove the old entries
                    RelinkedPlayer newRelinkedPlayer = RelinkedPlayer.join(bedrockRelinkedPlayer, javaRelinkedPlayer);
                    // Both old entries are removed before the joined one is added, so the store
                    // never holds them next to it.
                    GeyserData.remove(javaRelinkedPlayer.getId());
                    GeyserData.remove(bedrockRelinkedPlayer.getId());
                    GeyserData.add(newRelinkedPlayer);
                    if (newRelinkedPlayer.isRelinked()) {
                        UUID useUUID = newRelinkedPlayer.resolveUUID();
                        e.setGameProfile(e.getGameProfile().withId(useUUID));
                    }
                } else if (javaRelinkedPlayer != null) {
                    // attach the Bedrock account to the existing Java entry
                    RelinkedPlayer newRelinkedPlayer = new RelinkedPlayer(
                            bedrockUUID,
                            System.currentTimeMillis(),
                            javaRelinkedPlayer.getJavaUUID(),
                            javaRelinkedPlayer.getJavaFirstSeen(),
                            true
                    );
                    GeyserData.remove(javaRelinkedPlayer.getId());
                    GeyserData.add(newRelinkedPlayer);
                    if (newRelinkedPlayer.isRelinked()) {
                        UUID useUUID = newRelinkedPlayer.resolveUUID();
                        e.setGameProfile(e.getGameProfile().withId(useUUID));
                    }
                } else if (bedrockRelinkedPlayer != null) {
                    // The Bedrock side keeps its stored first-seen time, while the Java side is
                    // stamped with the current time.
                    RelinkedPlayer newRelinkedPlayer = new RelinkedPlayer(
                            bedrockRelinkedPlayer.getBedrockUUID(),
                            bedrockRelinkedPlayer.getBedrockFirstSeen(),
                            javaUUID,
                            System.currentTimeMillis(),
                            true
                    );
                    GeyserData.remove(bedrockRelinkedPlayer.getId());
                    GeyserData.add(newRelinkedPlayer);
                    if (newRelinkedPlayer.isRelinked()) {
                        UUID useUUID = newRelinkedPlayer.resolveUUID();
                        e.setGameProfile(e.getGameProfile().withId(useUUID));
                    }
                } else { // nothing was found, so we create a new entry
                    // The clock is read twice: with a first reading of 1000 the Bedrock side gets
                    // 1001, and the Java side gets the second reading, 1000 or later.
                    RelinkedPlayer newRelinkedPlayer = new RelinkedPlayer(
                            bedrockUUID,
                            System.currentTimeMillis() + 1, // Bedrock side counts as seen after the Java side
                            javaUUID,
                            System.currentTimeMillis(),
                            true
                    );
                    GeyserData.add(newRelinkedPlayer);
                    if (newRelinkedPlayer.isRelinked()) {
                        UUID useUUID = newRelinkedPlayer.resolveUUID();
                        e.setGameProfile(e.getGameProfile().withId(useUUID));
                    }
                }
            } else {
                // For an unlinked Bedrock player the profile id is used as the Bedrock UUID key.
                RelinkedPlayer relinkedPlayer = GeyserData.findBedrockPlayerByBedrockUUID(e.getGameProfile().getId());
                if (relinkedPlayer != null) {
                    if (relinkedPlayer.isRelinked()) {
                        UUID useUUID = relinkedPlayer.resolveUUID();
                        e.setGameProfile(e.getGameProfile().withId(useUUID));
                    }
                } else {
                    // On a first sighting only a Bedrock-side entry is stored and the profile
                    // keeps its id.
                    GeyserData.add(RelinkedPlayer.fromBedrock(e.getGameProfile().getId()));
                }
            }
        } else {
            // Plain Java players are looked up by their profile id in the Java index, so a
            // Bedrock-linked entry can redirect them too.
            RelinkedPlayer relinkedPlayer = GeyserData.findBedrockPlayerByJavaUUID(e.getGameProfile().getId());
            if (relinkedPlayer != null) {
                if (relinkedPlayer.isRelinked()) {
                    UUID useUUID = relinkedPlayer.resolveUUID();
                    e.setGameProfile(e.getGameProfile().withId(useUUID));
                }
            } else {
                // On a first sighting only a Java-side entry is stored and the profile keeps its
                // id.
                GeyserData.add(RelinkedPlayer.fromJava(e.getGameProfile().getId()));
            }
        }
    }

}
