/*
 * Maps each theme to its thumbnail drawable and a fixed list of transition objects, and each
 * constant holds its own transition instances.
 */
package pe.talrolor.valentineslideshowmaker.themes;

import java.util.Arrays;
import java.util.List;

import pe.talrolor.valentineslideshowmaker.R;

/**
 * A theme is the list of transitions its slides cycle through. None shows each slide without a
 * transition.
 */
public enum ThemeType {
    Mix(R.drawable.theme_mix, new Transitions.Fade(), new Transitions.Slide(), new Transitions.Zoom()),
    None(R.drawable.theme_none, new Transitions.Fade()),
    Fade(R.drawable.theme_fade, new Transitions.Fade()),
    Slide(R.drawable.theme_slide, new Transitions.Slide()),
    Zoom(R.drawable.theme_zoom, new Transitions.Zoom());

    private final int thumbRes;
    private final List<Transitions.Transition> transitions;

    ThemeType(int thumbRes, Transitions.Transition... transitions) {
        this.thumbRes = thumbRes;
        // Arrays.asList gives a fixed-size list over the varargs array, so callers of
        // getTransitions cannot add or remove entries. Mix holds three transitions and each other
        // constant holds one.
        this.transitions = Arrays.asList(transitions);
    }

    public List<Transitions.Transition> getTransitions() {
        return transitions;
    }

    public int getThumbRes() {
        return thumbRes;
    }
}
