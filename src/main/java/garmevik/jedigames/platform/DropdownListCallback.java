/*
 * Lets the dropdown's owner react to choosing or deleting a saved account.
 */
package garmevik.jedigames.platform;

interface DropdownListCallback {
    void chooseCallback(String account, String pwd);
    void deleteCallback(String account ,int position);
}
