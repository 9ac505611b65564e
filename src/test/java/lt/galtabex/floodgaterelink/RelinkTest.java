/*
 * Drives the plug-in through ExampleProxy logins and checks the profile id each login is left with
 * and the GeyserData records it leaves behind. Most tests share one proxy started once over a
 * temporary folder. The save test starts two proxies over its own folder, firing shutdown on the
 * first and then reading its file into the second. Records are built from the bedrock id and its
 * time, the java id and its time, and a flag.
 */
package lt.galtabex.floodgaterelink;

import static org.junit.jupiter.api.Assertions.*;

import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.proxy.ProxyServer;

import example.ExampleProxy;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import lt.galtabex.floodgaterelink.data.GeyserData;
import lt.galtabex.floodgaterelink.dto.RelinkedPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// GeyserData's records are static and shared by all tests, so each test uses fresh UUIDs.
class RelinkTest {
	static ProxyServer server;
	/**
	 * JUnit builds a new instance per test method, so each test gets its own pair of ids.
	 */
	final UUID bedrock = UUID.randomUUID(), java = UUID.randomUUID();

	@BeforeAll
	static void start(@TempDir Path dataDirectory) {
		server = ExampleProxy.start(dataDirectory);
	}

	UUID login(String line) {
		return ExampleProxy.login(server, line);
	}

	// The one record holding both ids; it is removed to show that no other record holds either.
	static RelinkedPlayer onlyRecord(UUID bedrock, UUID java) {
		RelinkedPlayer record = GeyserData.findBedrockPlayerByBedrockUUID(bedrock);
		assertEquals(java, record.getJavaUUID());
		GeyserData.remove(record.getId());
		assertNull(GeyserData.findBedrockPlayerByBedrockUUID(bedrock));
		assertNull(GeyserData.findBedrockPlayerByJavaUUID(java));
		return record;
	}

	@Test
	void recordsAreSavedAtShutdownAndLoadedAtStart(@TempDir Path dataDirectory) throws Exception {
		ProxyServer first = ExampleProxy.start(dataDirectory);
		ExampleProxy.login(first, "bedrock " + bedrock);
		ExampleProxy.login(first, "bedrock " + bedrock + " " + java);
		// Shutdown is when the plug-in writes its records to data/geyser_players.yml.
		first.getEventManager().fire(new ProxyShutdownEvent());
		Path file = dataDirectory.resolve("data/geyser_players.yml");
		String saved = Files.readString(file);
		assertTrue(saved.contains("bedrock_uuid: " + bedrock) && saved.contains("java_uuid: " + java), saved);

		// Fresh ids in the saved file, so that only loading can make them known, and an entry that
		// can't be mapped, which is skipped.
		UUID storedBedrock = UUID.randomUUID(), storedJava = UUID.randomUUID();
		Files.writeString(file, saved.replace(bedrock.toString(), storedBedrock.toString()).replace(java.toString(), storedJava.toString()) + "    broken:\n        bedrock_uuid: not-a-uuid\n");
		ProxyServer second = ExampleProxy.start(dataDirectory);
		// Only the loaded record can link the stored java id to the stored bedrock id.
		assertEquals(storedBedrock, ExampleProxy.login(second, "java " + storedJava));
		// The unmappable entry must not make the next shutdown throw.
		assertDoesNotThrow(() -> second.getEventManager().fire(new ProxyShutdownEvent()));
	}

	@Test
	void javaLogin() {
		assertEquals(java, login("java " + java));
		assertNotNull(GeyserData.findBedrockPlayerByJavaUUID(java));
		UUID other = UUID.randomUUID();
		// Bedrock was seen at 1 and java at 2, so a login on the java side resolves to the bedrock
		// id.
		GeyserData.add(new RelinkedPlayer(bedrock, 1L, other, 2L, true));
		assertEquals(bedrock, login("java " + other));
	}

	@Test
	void unlinkedBedrockLogin() {
		assertEquals(bedrock, login("bedrock " + bedrock));
		assertNotNull(GeyserData.findBedrockPlayerByBedrockUUID(bedrock));
		UUID other = UUID.randomUUID();
		// Java was seen first here, so the bedrock login is answered with the java id.
		GeyserData.add(new RelinkedPlayer(other, 2L, java, 1L, true));
		assertEquals(java, login("bedrock " + other));
	}

	@Test
	void linkedBedrockLoginWithNoRecordGivesJavaId() {
		// With nothing stored, the linked login keeps the java id it arrived with and stores one
		// record joining both ids.
		assertEquals(java, login("bedrock " + bedrock + " " + java));
		onlyRecord(bedrock, java);
	}

	@Test
	void linkedLoginCompletesOrJoinsExistingRecords() {
		// The bedrock-only record gains the java side and, being older, answers with the bedrock
		// id.
		GeyserData.add(new RelinkedPlayer(bedrock, 1L, null, null, true));
		assertEquals(bedrock, login("bedrock " + bedrock + " " + java));
		onlyRecord(bedrock, java);

		// The java-only record has the largest possible time, so bedrock wins, and the login
		// leaves that stored java time unchanged.
		GeyserData.add(new RelinkedPlayer(null, null, java, Long.MAX_VALUE, true));
		assertEquals(bedrock, login("bedrock " + bedrock + " " + java));
		assertEquals(Long.MAX_VALUE, onlyRecord(bedrock, java).getJavaFirstSeen());

		// Two half records, one for each side, end up as the single record that onlyRecord finds.
		GeyserData.add(new RelinkedPlayer(bedrock, 1L, null, null, true));
		GeyserData.add(new RelinkedPlayer(null, null, java, 2L, true));
		assertEquals(bedrock, login("bedrock " + bedrock + " " + java));
		onlyRecord(bedrock, java);
	}

	@Test
	void completeRecordIsAnsweredAsStored() {
		RelinkedPlayer complete = new RelinkedPlayer(bedrock, 1L, java, 2L, true);
		GeyserData.add(complete);
		assertEquals(bedrock, login("bedrock " + bedrock + " " + java));
		// A record that already holds both ids is kept as the same object.
		assertSame(complete, onlyRecord(bedrock, java));

		// With the flag false, both the linked login and a java login answer with the java id,
		// even though bedrock's time is earlier.
		GeyserData.add(new RelinkedPlayer(bedrock, 1L, java, 2L, false));
		assertEquals(java, login("bedrock " + bedrock + " " + java));
		assertEquals(java, login("java " + java));
	}

	@Test
	void resolveUUIDPicksTheSideSeenFirst() {
		assertEquals(bedrock, new RelinkedPlayer(bedrock, 1L, java, 2L, true).resolveUUID());
		assertEquals(java, new RelinkedPlayer(bedrock, 2L, java, 1L, true).resolveUUID());
		// Equal times go to the java id.
		assertEquals(java, new RelinkedPlayer(bedrock, 1L, java, 1L, true).resolveUUID());
		// Without times, neither side is picked.
		assertNull(new RelinkedPlayer(bedrock, null, java, null, true).resolveUUID());
	}
}
