/* Empty library: the app loads "native" but calls nothing in it. */
