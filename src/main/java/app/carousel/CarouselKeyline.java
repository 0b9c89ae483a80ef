package app.carousel;

/**
 * A keyline of the carousel, drawn as one line by CarouselItemDecoration.
 */
public final class CarouselKeyline {
}
