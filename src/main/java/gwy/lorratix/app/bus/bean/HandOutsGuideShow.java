package gwy.lorratix.app.bus.bean;

/**
 * Posted on CommentBus by the course page when the handouts guide may be shown.
 */
public class HandOutsGuideShow {
}
