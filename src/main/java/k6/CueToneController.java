package k6;

import com.miui.tof.service.TofService;

/** Plays TofService's cue tone when the user has it on. */
public class CueToneController {
    public final TofService service;

    public CueToneController(TofService service) {
        this.service = service;
    }

    public final void play() {
        if (this.service.cueToneEnabled && this.service.cueTone != null) {
            this.service.cueTone.play();
        }
    }
}
