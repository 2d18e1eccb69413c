/*
 * Runs this version of the MineMMO plug-in on a fresh server for each test and checks what
 * start-up prints, set, sethand and remove, breaking, and where drops go. The output printed while
 * the plug-in is enabled is kept in started, so start-up tests can check the metrics line and the
 * conversion messages. restartWith stops the server, writes a whole config.yml given by the caller
 * and starts again on it. Old Loot entries are expected to come back as Drop item stacks.
 */
package me.Anthony.MineMMO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job typed into the stand-in server, started on this module's classes. */
class MineMMOTest {
    @TempDir
    File dir;
    Server server;
    /**
     * Holds only what was printed while the server was being built and the plug-in enabled; later
     * type calls do not add to it.
     */
    String started;

    @BeforeEach
    void start() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The PrintStream flushes on every println, so out holds the start-up lines by the time
        // toString reads them.
        server = new Server(dir, new File("target/classes"), new PrintStream(out, true));
        started = out.toString();
    }


    private String saved() throws Exception {
        return new String(Files.readAllBytes(new File(dir, "plugins/MineMMO/config.yml").toPath()), "UTF-8");
    }

    /**
     * Unlike a rewrite of the DropType alone, this replaces the whole file with the caller's text;
     * stopping first lets onDisable run before the file is overwritten.
     */
    private void restartWith(String config) throws Exception {
        server.stop();
        Files.write(new File(dir, "plugins/MineMMO/config.yml").toPath(), config.getBytes("UTF-8"));
        start();
    }

    private void selectStone() {
        server.type("op", "setblock 1 2 3 STONE", "/minemmo wand", "rightclick 1 2 3");
    }

    @Test
    void startUpStartsMetricsPutsBlocksBackAndConvertsOldLoot() throws Exception {
        // The entry uses the older Loot layout, with item id 264 (DIAMOND) and amount 3.
        restartWith("DropType: auto\nBlocks:\n  1,2,3:\n    Type: 1\n    Time: 5\n    World: world\n    Loot:\n      ID: 264\n      Amount: 3\n");
        assertTrue(started.contains("[Metrics] stand-in: no statistics are sent"));
        assertTrue(started.contains("Converting Block 1,2,3 from old system."));
        // The Loot section is expected to be saved back as a Drop item stack with type DIAMOND and
        // amount 3.
        assertTrue(saved().contains("Drop:\n      ==: org.bukkit.inventory.ItemStack\n      type: DIAMOND\n      amount: 3"));
        assertFalse(saved().contains("Loot"));
        // The restarted server has a new, empty inventory, so the converted drop lands in slot 0.
        assertTrue(server.type("look 1 2 3", "break 1 2 3", "inv").contains("STONE\n[inv] 0: 3 x DIAMOND"));
    }

    @Test
    void startUpSkipsTheBlockOfAWorldThatIsNotLoaded() throws Exception {
        restartWith("DropType: auto\nBlocks:\n  4,5,6:\n    Type: 1\n    World: gone\n  1,2,3:\n    Type: 1\n    World: world\n    Loot:\n      ID: 264\n      Amount: 3\n");
        // The entry in world "gone" prints nothing, so the conversion line for 1,2,3 is followed
        // directly by the setup-finished line.
        assertTrue(started.contains("Converting Block 1,2,3 from old system.\n[console] [MineMMO] Finished block setup"));
        assertTrue(server.type("look 1 2 3").contains("STONE"));
    }

    @Test
    void consoleGetsTheHelpAndAReply() {
        assertTrue(server.type("console minemmo").contains("[console] /minemmo remove"));
        assertTrue(server.type("console minemmo wand").contains("[console] Only players can use this command."));
    }

    @Test
    void helpText() {
        assertTrue(server.type("/minemmo").contains("[player] /minemmo sethand <time> <amount>\n[player] /minemmo remove"));
    }

    @Test
    void wandNeedsItsPermissionAndGivesAStick() {
        assertTrue(server.type("/minemmo wand").contains("[player] /minemmo sethand <time> <amount>"));
        assertTrue(server.type("op", "/minemmo wand", "inv").contains("Right Click to select a Block.\n[inv] 0: 1 x STICK"));
    }

    @Test
    void rightClickSelectsOnlyWithTheStick() {
        assertTrue(server.type("op", "/minemmo wand", "rightclick 1 2 3").contains("Block 1,2,3 Selected."));
        // Holding DIRT, a right click prints nothing.
        assertEquals("", server.type("hold DIRT", "rightclick 4 5 6"));
    }

    @Test
    void setStoresTheDropAndReplacesTheOldEntry() throws Exception {
        selectStone();
        server.type("/minemmo set 5 264 3");
        // Item 264 with amount 3 is now stored as a Drop item stack, not as Loot.
        assertTrue(saved().contains("Type: 1\n    Time: 5\n    World: world\n    Drop:\n      ==: org.bukkit.inventory.ItemStack\n      type: DIAMOND\n      amount: 3"));
        // A set on a block that already has an entry first reports "Removed Old Block", then
        // "Block Set.", and the new entry has no Drop.
        assertTrue(server.type("/minemmo set 7").contains("Removed Old Block\n[player] Block Set."));
        assertTrue(saved().contains("Time: 7") && !saved().contains("Drop:"));
    }

    @Test
    void setRefusesWrongArgumentCountsAndNoSelection() {
        assertTrue(server.type("op", "/minemmo set 5").contains("Select a block."));
        for (String wrong : new String[] {"/minemmo set", "/minemmo set 5 264", "/minemmo set 5 264 3 1"}) {
            assertTrue(server.type(wrong).contains("/minemmo set <time>\n[player] /minemmo set <time> <itemid> <amount>"));
        }
    }

    @Test
    void setHandStoresACopyOfTheHeldItem() throws Exception {
        selectStone();
        // sethand with only a time gets the usage line.
        assertTrue(server.type("/minemmo sethand 5").contains("/minemmo sethand <time> <amount>"));
        // Holding AIR is refused with a message.
        assertTrue(server.type("hold AIR", "/minemmo sethand 5 2").contains("Please be holding an item when using this command."));
        server.type("hold IRON_INGOT 5", "/minemmo sethand 5 2");
        // The stored amount is the command's 2, while the held stack stays at 5 in slot 0.
        assertTrue(saved().contains("type: IRON_INGOT\n      amount: 2"));
        assertTrue(server.type("inv").contains("0: 5 x IRON_INGOT"));
    }

    @Test
    void removeDeletesTheEntryAndTheSelection() throws Exception {
        selectStone();
        server.type("/minemmo set 5", "/minemmo remove");
        assertFalse(saved().contains("1,2,3"));
        assertTrue(server.type("/minemmo remove").contains("Select a block."));
    }

    @Test
    void breakingGivesTheDropReadBackFromTheFileShowsBedrockAndPutsTheBlockBack() {
        selectStone();
        // The DIAMOND drop reaches a player who is not op, in slot 1 after the stick.
        String out = server.type("/minemmo set 5 264 3", "deop", "break 1 2 3", "inv", "look 1 2 3");
        assertTrue(out.contains("1: 3 x DIAMOND") && out.contains("BEDROCK"));
        assertTrue(server.type("wait 4", "look 1 2 3").contains("BEDROCK"));
        // The block stays BEDROCK through 4 seconds and is STONE again once the fifth has passed.
        assertTrue(server.type("wait 1", "look 1 2 3").contains("STONE"));
    }

    @Test
    void dropTypeDecidesWhereTheBlocksDropsGo() throws Exception {
        selectStone();
        server.type("/minemmo set 5", "fill DIRT");
        assertTrue(server.type("break 1 2 3").contains("[drop] 1 x STONE at 1,2,3"));
        // saved() is read before restartWith stops the server, so the edited text is the file as
        // it stood while the plug-in was still running.
        restartWith(saved().replaceAll("DropType: \\w+", "DropType: inventory"));
        String full = server.type("fill DIRT", "break 1 2 3", "look 1 2 3");
        // Under "inventory" with a full inventory, the player gets a message, no drop is printed,
        // and the block is still STONE right after the break.
        assertTrue(full.contains("Inventory is full.\n[look] 1,2,3 STONE"));
        restartWith(saved().replaceAll("DropType: \\w+", "DropType: drop"));
        // Under "drop" the item falls at the block even though the restarted player's inventory is
        // empty.
        assertTrue(server.type("break 1 2 3").contains("[drop] 1 x STONE at 1,2,3"));
    }

    @Test
    void unknownSubcommand() {
        assertTrue(server.type("op", "/minemmo dig").contains("Unknown Command."));
    }
}
