// Stand-in for the Bukkit server API, which no registry here serves: only the members this project calls.
package org.bukkit.event;

public interface Listener {
}
