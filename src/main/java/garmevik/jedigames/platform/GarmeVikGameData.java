/*
 * Plain holder for a player's role id, name and level.
 */
package garmevik.jedigames.platform;

public class GarmeVikGameData {
    public String role_id;
    public String role_name;
    public int role_level;
}
