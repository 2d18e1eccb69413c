/*
 * Runs this version of the MineMMO plug-in on a fresh server for each test and checks its help and
 * usage text, the wand, selection, set and remove, and block breaking. Each test types lines into
 * the server and checks the printed output and the saved config.yml. Here selecting a block needs
 * the player to be op and to hold the stick.
 */
package me.Anthony.MineMMO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job typed into the stand-in server, started on this module's classes. */
class MineMMOTest {
    /**
     * Each test gets a new empty folder, so no saved blocks carry over between tests.
     */
    @TempDir
    File dir;
    Server server;

    @BeforeEach
    void start() throws Exception {
        // The plug-in is loaded from target/classes and enabled as the server is built.
        server = new Server(dir, new File("target/classes"), System.out);
    }


    private String saved() throws Exception {
        return new String(Files.readAllBytes(new File(dir, "plugins/MineMMO/config.yml").toPath()), "UTF-8");
    }

    private void selectGoldOre() {
        // GOLD_ORE is used so that its id, 14, shows up as the stored Type.
        server.type("op", "setblock 1 2 3 GOLD_ORE", "/minemmo wand", "rightclick 1 2 3");
    }

    @Test
    void startUpRegistersTheCommandAndTheListener() {
        // One run gets both the help text and the selection message, so onEnable must have set up
        // both the command and the listener.
        String out = server.type("op", "/minemmo", "/minemmo wand", "rightclick 1 2 3");
        assertTrue(out.contains("Help:") && out.contains("Block 1,2,3 Selected."));
    }

    @Test
    void helpTextForOpsAndTheUsageForOthers() {
        assertTrue(server.type("op", "/minemmo").contains("Help:\n[player] /minemmo wand\n[player] /minemmo set <time>\n[player] /minemmo remove"));
        // assertEquals demands exactly this: a player who is not op gets the three usage lines
        // with no "Help:" header.
        assertEquals("[player] /minemmo wand\n[player] /minemmo set <time>\n[player] /minemmo remove\n", server.type("deop", "/minemmo"));
    }

    @Test
    void consoleGetsTheHelpAndAReply() {
        assertTrue(server.type("console minemmo").contains("[console] /minemmo remove"));
        assertTrue(server.type("console minemmo wand").contains("[console] Only players can use this command."));
    }

    @Test
    void wandGivesAStick() {
        assertTrue(server.type("op", "/minemmo wand", "inv").contains("Right Click to select a Block.\n[inv] 0: 1 x STICK"));
    }

    @Test
    void rightClickSelectsOnlyForAnOpHoldingTheStick() throws Exception {
        selectGoldOre();
        // No output at all is allowed here: neither a right click while holding DIRT nor a deopped
        // right click with the stick selects anything.
        assertEquals("", server.type("hold DIRT", "rightclick 4 5 6", "deop", "hold STICK", "rightclick 7 8 9"));
        server.type("op", "/minemmo set 5");
        assertTrue(saved().contains("1,2,3:"));
    }

    @Test
    void setStoresTheBlock() throws Exception {
        selectGoldOre();
        assertTrue(server.type("/minemmo set 5").contains("Block Set for 5 seconds."));
        // Type 14 is GOLD_ORE's id; set here takes only a time.
        assertTrue(saved().contains("1,2,3:\n    Type: 14\n    Time: 5\n    World: world"));
    }

    @Test
    void setNeedsATimeAndASelection() {
        assertTrue(server.type("op", "/minemmo set 5").contains("Select a block."));
        assertTrue(server.type("/minemmo set").contains("/minemmo set <time>"));
    }

    @Test
    void removeDeletesTheEntryAndTheSelection() throws Exception {
        selectGoldOre();
        server.type("/minemmo set 5", "/minemmo remove");
        assertFalse(saved().contains("1,2,3"));
        assertTrue(server.type("/minemmo remove").contains("Select a block."));
    }

    @Test
    void breakingGivesTheDropsShowsBedrockAndPutsTheBlockBack() {
        selectGoldOre();
        String out = server.type("/minemmo set 5", "break 1 2 3", "inv", "look 1 2 3");
        // The ore's drop goes into the inventory at slot 1, after the wand's stick in slot 0, and
        // the block shows BEDROCK meanwhile.
        assertTrue(out.contains("1: 1 x GOLD_ORE") && out.contains("BEDROCK"));
        assertTrue(server.type("wait 4", "look 1 2 3").contains("BEDROCK"));
        // After the full 5 seconds the ore is back; once the inventory is full, the next break
        // drops its item at the block.
        assertTrue(server.type("wait 1", "fill DIRT", "look 1 2 3", "break 1 2 3").contains("GOLD_ORE\n[drop] 1 x GOLD_ORE at 1,2,3"));
        // A block that was never set, here STONE at 4,5,6, breaks as usual: its item drops, the
        // place becomes AIR, and no BEDROCK replaces it.
        assertTrue(server.type("setblock 4 5 6 STONE", "break 4 5 6", "look 4 5 6").contains("[drop] 1 x STONE at 4,5,6\n[look] 4,5,6 AIR"));
    }

    @Test
    void unknownSubcommand() {
        assertTrue(server.type("op", "/minemmo dig").contains("Unknown Command."));
    }
}
