/*
 * Groups slot and template config arrays with one config info object, as plain public fields.
 */
package unnamed;

public class AdConfigBundle {
    public AdSlotConfig[] slots;
    public AdTemplateConfig[] templates;
    public AdConfigInfo config;
}
