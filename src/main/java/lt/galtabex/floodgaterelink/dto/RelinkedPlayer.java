/*
 * Holds one player's link between a Bedrock and a Java UUID, each with the time in milliseconds it
 * was first seen. Configurate maps it to and from YAML using the @Setting keys. Factories create
 * one-sided records, join merges two into a complete one, and resolveUUID picks which side's UUID
 * to use.
 */
package lt.galtabex.floodgaterelink.dto;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.spongepowered.configurate.objectmapping.ConfigSerializable;
import org.spongepowered.configurate.objectmapping.meta.Setting;

@ConfigSerializable
public class RelinkedPlayer {

	@Setting("id")
	@NotNull
	private String id;
	@Setting("bedrock_uuid")
	@Nullable
	private UUID bedrockUUID;
	@Setting("bedrock_first_seen")
	@Nullable
	private Long bedrockFirstSeen;
	@Setting("java_uuid")
	@Nullable
	private UUID javaUUID;
	@Setting("java_first_seen")
	@Nullable
	private Long javaFirstSeen;
	@Setting("is_relinked")
	private boolean isRelinked;

	/**
	 * The object mapper uses this no-arg constructor when deserializing.
	 */
	public RelinkedPlayer() {}

	public RelinkedPlayer(@Nullable UUID bedrockUUID, @Nullable Long bedrockFirstSeen, @Nullable UUID javaUUID, @Nullable Long javaFirstSeen, boolean isRelinked) {
		// Each new record gets a fresh random id, which GeyserData uses as its key in the file.
		this.id = UUID.randomUUID().toString();
		this.javaUUID = javaUUID;
		this.javaFirstSeen = javaFirstSeen;
		this.bedrockUUID = bedrockUUID;
		this.bedrockFirstSeen = bedrockFirstSeen;
		this.isRelinked = isRelinked;
	}

	public static RelinkedPlayer fromJava(UUID javaUUID) {
		return new RelinkedPlayer(null, null, javaUUID, System.currentTimeMillis(), true);
	}

	public static RelinkedPlayer fromBedrock(UUID bedrockUUID) {
		return new RelinkedPlayer(bedrockUUID, System.currentTimeMillis(), null, null, true);
	}

	@NotNull
	public String getId() {
		return id;
	}

	@Nullable
	public UUID getJavaUUID() {
		return javaUUID;
	}

	@Nullable
	public Long getJavaFirstSeen() {
		return javaFirstSeen;
	}

	@Nullable
	public UUID getBedrockUUID() {
		return bedrockUUID;
	}

	@Nullable
	public Long getBedrockFirstSeen() {
		return bedrockFirstSeen;
	}

	public boolean isRelinked() {
		return isRelinked;
	}

	public boolean isComplete(){
		return bedrockUUID!=null && javaUUID!=null;
	}

	public UUID resolveUUID() {
		// The earlier-seen side wins, e.g. Bedrock at 1000 and Java at 2000 gives the Bedrock
		// UUID; equal times give the Java UUID, and no timestamps give null.
		if(bedrockFirstSeen != null && javaFirstSeen != null) {
			if(bedrockFirstSeen < javaFirstSeen) {
				return bedrockUUID;
			} else {
				return javaUUID;
			}
		} else if(bedrockFirstSeen != null) {
			return bedrockUUID;
		} else if(javaFirstSeen != null) {
			return javaUUID;
		}
		return null;
	}

	public static RelinkedPlayer join(RelinkedPlayer bedrockRelinkedPlayer, RelinkedPlayer javaRelinkedPlayer) {
		// Takes the Bedrock half from the first record and the Java half from the second, under a
		// new id.
		return new RelinkedPlayer(bedrockRelinkedPlayer.bedrockUUID, bedrockRelinkedPlayer.bedrockFirstSeen, javaRelinkedPlayer.javaUUID, javaRelinkedPlayer.javaFirstSeen, true);
	}
}
