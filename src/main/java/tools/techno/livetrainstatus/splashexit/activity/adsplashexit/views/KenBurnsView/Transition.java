package tools.techno.livetrainstatus.splashexit.activity.adsplashexit.views.KenBurnsView;

/**
 * One pan-and-zoom step of a Ken Burns animation, as returned by
 * TransitionGenerator.generateNextTransition. Nothing in the app builds or reads one.
 */
public class Transition {
}
