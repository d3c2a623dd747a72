/*
 * Builds chat text from the language config by filling placeholders from a packed parameter
 * string. That string is a comma-separated list of entries shaped like {NAME}value. For each
 * entry, the part up to the first closing brace, plus the brace, is the placeholder, and the text
 * after it is the value. getMessage returns one line. getMessageList returns the lines of a list,
 * and sendMessage sends those lines to a sender. Both can also expand {SERVERLIST} into one line
 * per server of a group, and getMessageList can expand {TYPELORE} into lore lines. Each result has
 * & colour codes translated.
 */
package app.bungee.tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import app.core.ProxyPlugin;

public class Language extends ProxyPlugin {

    /**
     * Returns the string at Pfad with parameter placeholders, then {PREFIX}, replaced.
     */
    public static String getMessage(String Pfad, String Parameter) {
        String OUT = "";
        Configuration language = loadLanguageConfig();

        OUT = language.getString(Pfad);
        int paramCount = 1;

        // Without a comma the whole Parameter is a single entry, so paramCount stays 1.
        if (Parameter.contains(",")) {
            paramCount = Parameter.split(",").length;
        }
        // With no brace in Parameter no substitution runs; an empty Parameter leaves only the
        // {PREFIX} and colour handling.
        if(Parameter.contains("{")) {
            for (int paramIndex = 0; paramIndex < paramCount; paramIndex++) {
                try {
                    String Para = Parameter.split(",")[paramIndex];
                    // For example, "{PLAYER}Steve,{COUNT}3" replaces {PLAYER} with Steve and
                    // {COUNT} with 3. A § in the value becomes a comma, because a literal comma
                    // would split the entry.
                    String Text = Para.split("}")[1];
                    Para = Para.split("}")[0] + "}";

                    OUT = OUT.replace(Para,Text.replace("§", ","));
                } catch (Exception e) {
                    String Para = Parameter.split(",")[paramIndex];
                    Para = Para.split("}")[0] + "}";

                    OUT = OUT.replace(Para,"Null");
                }
            }
        }
        OUT = OUT.replace("{PREFIX}", language.getString("prefix"));
        OUT = ChatColor.translateAlternateColorCodes('&', OUT);
        return OUT;
    }

    /**
     * Returns the list at Pfad with each line expanded. {SERVERLIST} lines, {TYPELORE} lines and
     * ordinary lines are each handled differently. Unlike getMessage, no {PREFIX} replacement is
     * done here.
     */
    public static List<String> getMessageList(String Pfad, String Parameter) {
        List<String> OUT = new ArrayList<>();
        List<String> OUTT = new ArrayList<>();

        try {
            Configuration language = loadLanguageConfig();

            OUT = (List<String>) language.getList(Pfad);
            int paramCount = 1;

            if (Parameter.contains(",")) {
                paramCount = Parameter.split(",").length;
            }
            for (int line = 0; line < OUT.size(); line++) {
                // A {SERVERLIST} line emits nothing unless some entry is {GROUP}; that entry's
                // value names the group whose servers are listed.
                if(OUT.get(line).contains("{SERVERLIST}")) {
                    String Current = " ";
                    for (int paramIndex = 0; paramIndex < paramCount; paramIndex++) {
                        String Para = Parameter.split(",")[paramIndex];
                        String Text = Para.split("}")[1];
                        Para = Para.split("}")[0] + "}";
                        String Gruppe = "";

                        if(Para.equals("{GROUP}")) {
                            Gruppe = Text;
                            Configuration Groups = loadGroupsConfig();

                            int GroupZahl = groupIndexes.get(Gruppe);
                            // The group's server list counts as empty when its string form
                            // contains "[]". In that case the group.noserverinlist message is
                            // added in place of the server lines.
                            if(!Groups.getList(GroupZahl +".servers").toString().contains("[]")) {
                                for (int x = 0; x < Groups.getList(GroupZahl + ".servers").size(); x++) {
                                    // One output line per configured server, with the placeholder
                                    // replaced by the name of the server that the config entry
                                    // maps to in serversByConfigServer.
                                    Current = ChatColor.translateAlternateColorCodes('&', OUT.get(line).replace("{SERVERLIST}", serversByConfigServer.get(Groups.getList(GroupZahl + ".servers").get(x)).getServerName()));
                                    OUTT.add(Current);
                                }
                            } else {
                                OUTT.add(getMessage("group.noserverinlist", ""));
                            }
                            // Stops scanning entries after the first {GROUP} entry.
                            paramIndex = paramCount;
                        }
                    }
                } else {
                    // For {TYPELORE}, the first entry's value, lowercased, selects a lore template
                    // list under loretypes. The third entry, index 2, supplies the placeholder and
                    // value substituted into each template line.
                    if(OUT.get(line).contains("{TYPELORE}")) {
                        String Type = Parameter.split(",")[0];
                        String TypeArt = Type.split("}")[1].toLowerCase();

                        Type = Type.split("}")[0] + "}";
                        ArrayList<String> TypeLore = (ArrayList<String>) language.getList("inventory.serversettingsinventory.configsinventory.parameterinventory.parameteritem.loretypes." + TypeArt);

                        int TypeLoreSize = TypeLore.size();
                        String parameter = Parameter.split(",")[2];
                        String parameterArt = parameter.split("}")[1];
                        parameter = parameter.split("}")[0] + "}";

                        for (int loreIndex = 0; loreIndex < TypeLoreSize; loreIndex++) {
                            // For type list, a {PARAMETER} line takes a value shaped "path;key".
                            // For example, "cfg.yml;names" loads the YAML file cfg.yml and adds
                            // one lore line per element of its names list.
                            if (TypeLore.get(loreIndex).contains("{PARAMETER}") && TypeArt.equals("list")) {
                                String ConfigPfad = parameterArt.split(";")[0];
                                parameterArt = parameterArt.split(";")[1];

                                File configFile = new File(ConfigPfad);
                                Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile);
                                ArrayList<String> ParameterList = (ArrayList<String>) config.getList(parameterArt);

                                for (int listIndex = 0; listIndex < ParameterList.size(); listIndex++) {
                                    String Current = TypeLore.get(loreIndex).replace("{PARAMETER}", ParameterList.get(listIndex));
                                    OUTT.add(ChatColor.translateAlternateColorCodes('&', Current));
                                }
                            } else {
                                OUTT.add(ChatColor.translateAlternateColorCodes('&', TypeLore.get(loreIndex).replace(parameter, parameterArt)));
                            }
                        }
                    } else {
                        // Plain lines are substituted when either the parameters or the line
                        // contain a brace. A missing value becomes Null, as in getMessage.
                        if(Parameter.contains("{") || language.getList(Pfad).get(line).toString().contains("{")) {
                            String Current = (String) language.getList(Pfad).get(line);
                            for (int paramIndex = 0; paramIndex < paramCount; paramIndex++) {
                                String Para = Parameter.split(",")[paramIndex];
                                String Text = "";
                                try {
                                    Text = Para.split("}")[1];
                                } catch (Exception e) {
                                    Text = "Null";
                                }
                                Para = Para.split("}")[0] + "}";

                                Current = Current.replace(Para, Text);
                            }
                            OUTT.add(ChatColor.translateAlternateColorCodes('&',Current));
                        } else {
                            String Current = ChatColor.translateAlternateColorCodes('&', OUT.get(line));
                            OUTT.add(Current);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return OUTT;
    }

    /**
     * Sends the lines at Pfad to p one by one, with the same {SERVERLIST} expansion as
     * getMessageList. There is no {TYPELORE} handling, and no Null fallback for an entry without a
     * value.
     */
    public static void sendMessage(CommandSender p, String Pfad, String Parameter) {
        List<String> OUT = new ArrayList<>();
        Configuration language = loadLanguageConfig();

        OUT = (List<String>) language.getList(Pfad);
        int paramCount = 1;

        if (Parameter.contains(",")) {
            paramCount = Parameter.split(",").length;
        }
        for (int line = 0; line < OUT.size(); line++) {
            if (OUT.get(line).contains("{SERVERLIST}")) {
                for (int paramIndex = 0; paramIndex < paramCount; paramIndex++) {
                    String Para = Parameter.split(",")[paramIndex];
                    String Text = Para.split("}")[1];
                    Para = Para.split("}")[0] + "}";
                    String Gruppe = "";

                    if (Para.equals("{GROUP}")) {
                        Gruppe = Text;
                        Configuration Groups = loadGroupsConfig();

                        int GroupZahl = groupIndexes.get(Gruppe);
                        if (!Groups.getList(GroupZahl + ".servers").toString().contains("[]")) {
                            for (int x = 0; x < Groups.getList(GroupZahl + ".servers").size(); x++) {
                                String Current = ChatColor.translateAlternateColorCodes('&', OUT.get(line).replace("{SERVERLIST}", serversByConfigServer.get(Groups.getList(GroupZahl + ".servers").get(x)).getServerName()));
                                p.sendMessage(Current);
                            }
                        } else {
                            String currentM = getMessage("group.noserverinlist", "");
                            p.sendMessage(currentM);
                        }
                        paramIndex = paramCount;
                    }
                }
            } else {
                // Substitutions are written back into OUT one at a time, so every entry applies to
                // the line before the colour codes are translated and the line is sent.
                if(Parameter.contains("{")) {
                    for (int paramIndex = 0; paramIndex < paramCount; paramIndex++) {
                        String Para = Parameter.split(",")[paramIndex];
                        String Text = Para.split("}")[1];
                        Para = Para.split("}")[0] + "}";

                        String Current = OUT.get(line).replace(Para, Text);
                        OUT.set(line, Current);
                    }
                }
                String Current = ChatColor.translateAlternateColorCodes('&',OUT.get(line));
                OUT.set(line,Current);

                p.sendMessage(OUT.get(line));
            }
        }
    }
}
