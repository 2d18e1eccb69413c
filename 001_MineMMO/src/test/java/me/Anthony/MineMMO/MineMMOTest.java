/*
 * Runs the MineMMO plug-in on a fresh server for each test, types player, console and world lines
 * into it, and checks the printed lines, the inventory, the blocks and the saved config.yml. start
 * builds the server over the test's temporary folder, so stopping and starting again within a test
 * reloads the same plug-in data. The helpers select a STONE block at 1,2,3 with the wand and
 * rewrite the DropType setting in the saved file between runs.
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
class MineMMOTest
{
    /**
     * JUnit gives each test its own empty folder, so no config.yml carries over between tests;
     * within one test, stop and start share it.
     */
    @TempDir
    File dir;
    Server server;

    @BeforeEach
    void start() throws Exception
    {
        // Building the server loads the plug-in from target/classes and enables it straight away,
        // so the module has to be compiled before these tests run.
        server = new Server(dir, new File("target/classes"), System.out);
    }


    /**
     * Reads the plug-in's saved config.yml from under the temporary folder; this throws if the
     * plug-in has not written the file yet.
     */
    private String saved() throws Exception
    {
        return new String(Files.readAllBytes(new File(dir, "plugins/MineMMO/config.yml").toPath()), "UTF-8");
    }

    private void restartWith(String dropType) throws Exception
    {
        // Stopping first runs the plug-in's onDisable before the file is read and edited, and
        // start then re-enables the plug-in on the edited file.
        server.stop();
        // The regex replaces the word after the key, so for example "DropType: auto" becomes
        // "DropType: inventory".
        Files.write(new File(dir, "plugins/MineMMO/config.yml").toPath(), saved().replaceAll("DropType: \\w+", "DropType: " + dropType).getBytes("UTF-8"));
        start();
    }

    private void selectStone()
    {
        // "op" gives the player the rights that the wand and the selection need; the block is made
        // STONE before the right click selects it.
        server.type("op", "setblock 1 2 3 STONE", "/minemmo wand", "rightclick 1 2 3");
    }

    @Test
    void startUpPutsStoredBlocksBack() throws Exception
    {
        selectStone();
        // The block is broken and the server is stopped before the 5 seconds pass, so after the
        // restart STONE at 1,2,3 can only come from the stored entry.
        server.type("/minemmo set 5", "break 1 2 3");
        server.stop();
        start();
        assertTrue(server.type("look 1 2 3").contains("STONE"));
    }

    @Test
    void startUpSkipsABlockWhoseWorldIsNotLoaded() throws Exception
    {
        server.stop();
        // World "gone" is unknown to the server, so its getWorld gives null; the entry after it
        // must still be restored, and Type 1 is STONE's id.
        Files.write(new File(dir, "plugins/MineMMO/config.yml").toPath(), "DropType: auto\nBlocks:\n  4,5,6:\n    Type: 1\n    World: gone\n  1,2,3:\n    Type: 1\n    World: world\n".getBytes("UTF-8"));
        start();
        assertTrue(server.type("look 1 2 3").contains("STONE"));
    }

    @Test
    void helpText()
    {
        assertTrue(server.type("/minemmo").contains("Help:\n[player] /minemmo wand\n[player] /minemmo set <time>\n"));
    }

    @Test
    void consoleGetsTheHelpAndAReply()
    {
        assertTrue(server.type("console minemmo").contains("[console] /minemmo remove"));
        // The console gets the help lines, but the wand subcommand is refused with a message
        // because it needs a player.
        assertTrue(server.type("console minemmo wand").contains("[console] Only players can use this command."));
    }

    @Test
    void wandNeedsItsPermissionAndGivesAStick()
    {
        // Without op, the wand subcommand prints the help lines instead of giving a stick.
        assertTrue(server.type("/minemmo wand").contains("[player] /minemmo remove"));
        assertTrue(server.type("op", "/minemmo wand", "inv").contains("Right Click to select a Block.\n[inv] 0: 1 x STICK"));
    }

    @Test
    void rightClickSelectsOnlyWithTheStickAndThePermission() throws Exception
    {
        assertTrue(server.type("op", "/minemmo wand", "rightclick 1 2 3").contains("Block 1,2,3 Selected."));
        // The empty string requires no output at all: a right click while holding DIRT, and a
        // right click with the stick after deop, both select nothing.
        assertEquals("", server.type("hold DIRT", "rightclick 4 5 6", "deop", "hold STICK", "rightclick 7 8 9"));
        server.type("op", "/minemmo set 5");
        assertTrue(saved().contains("1,2,3:"));
    }

    @Test
    void setStoresTheBlockAndANewSetClearsTheOldEntry() throws Exception
    {
        selectStone();
        server.type("/minemmo set 5 264 3");
        // The entry key is "x,y,z" and Type is the material id; item 264 is DIAMOND, and it is
        // stored under Loot only when both an item id and an amount are given.
        assertTrue(saved().contains("1,2,3:\n    Type: 1\n    Time: 5\n    World: world\n    Loot:\n      ID: 264\n      Amount: 3"));
        assertTrue(server.type("/minemmo set 7").contains("Block Set."));
        // A second set on the same block replaces the whole entry, so the Loot from the first set
        // is gone.
        assertTrue(saved().contains("Time: 7") && !saved().contains("Loot"));
    }

    @Test
    void setRefusesWrongArgumentCountsAndNoSelection()
    {
        assertTrue(server.type("op", "/minemmo set 5").contains("Select a block."));
        for (String wrong : new String[] {"/minemmo set", "/minemmo set 5 264", "/minemmo set 5 264 3 1"}) {
            // Zero, two and four arguments after set are all refused with both usage lines.
            assertTrue(server.type(wrong).contains("/minemmo set <time>\n[player] /minemmo set <time> <itemid> <amount>"));
        }
    }

    @Test
    void removeDeletesTheEntryAndTheSelection() throws Exception
    {
        selectStone();
        server.type("/minemmo set 5", "/minemmo remove");
        assertFalse(saved().contains("1,2,3"));
        // remove also clears the selection, so a second remove asks for a block.
        assertTrue(server.type("/minemmo remove").contains("Select a block."));
    }

    @Test
    void breakingGivesTheLootShowsBedrockAndPutsTheBlockBack()
    {
        selectStone();
        // deop shows that breaking works for a player who is not op; the loot lands in slot 1
        // because the wand's stick is in slot 0.
        String out = server.type("/minemmo set 5 264 3", "deop", "break 1 2 3", "inv", "look 1 2 3");
        assertTrue(out.contains("1: 3 x DIAMOND") && out.contains("BEDROCK"));
        // wait runs 20 ticks per second: after 4 of the 5 seconds the block is still BEDROCK, and
        // one more second brings STONE back.
        assertTrue(server.type("wait 4", "look 1 2 3").contains("BEDROCK"));
        assertTrue(server.type("wait 1", "look 1 2 3").contains("STONE"));
    }

    @Test
    void dropTypeDecidesWhereTheBlocksDropsGo() throws Exception
    {
        selectStone();
        // fill puts DIRT in every empty slot, so with DropType auto the full inventory sends the
        // drop to the ground at the block.
        server.type("/minemmo set 5", "fill DIRT");
        assertTrue(server.type("break 1 2 3").contains("[drop] 1 x STONE at 1,2,3"));
        restartWith("inventory");
        // The restarted server has a new player with an empty inventory, so under "inventory" the
        // STONE goes to slot 0.
        assertTrue(server.type("break 1 2 3", "inv").contains("0: 1 x STONE"));
        String full = server.type("wait 5", "fill DIRT", "break 1 2 3", "look 1 2 3");
        // With a full inventory under "inventory", the player is told so, no drop is printed, and
        // the block is still STONE right after the break.
        assertTrue(full.contains("Inventory is full.\n[look] 1,2,3 STONE"));
        restartWith("drop");
        // Under "drop" the item falls at the block even though the new player's inventory is
        // empty.
        assertTrue(server.type("break 1 2 3").contains("[drop] 1 x STONE at 1,2,3"));
    }

    @Test
    void unknownSubcommand()
    {
        assertTrue(server.type("op", "/minemmo dig").contains("Unknown Command."));
    }
}
