/*
 * Mod entry point that, on initialization, sets up networking, then server-side state, then
 * commands, in that fixed order.
 */
package it.mek.rage;

import it.mek.rage.network.RageNetworking;
import it.mek.rage.server.RageCommands;
import it.mek.rage.server.RageServer;

import net.fabricmc.api.ModInitializer;

public final class Rage implements ModInitializer {
    public static final String MOD_ID = "rage";

    @Override
    public void onInitialize() {
        RageNetworking.initialize();
        RageServer.initialize();
        RageCommands.initialize();
    }
}
