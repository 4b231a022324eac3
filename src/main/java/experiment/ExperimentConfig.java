package experiment;

import abtest.AbTestConfig;

/** An experiment of the A/B-test SDK: its type and layer, and the configuration it runs with. */
public class ExperimentConfig {
    public final int type;
    public final int layer;
    public AbTestConfig config;

    public ExperimentConfig(int type, int layer) {
        this.type = type;
        this.layer = layer;
    }
}
