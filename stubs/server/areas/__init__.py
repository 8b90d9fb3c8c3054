# Server stand-in for the app's back end: the area modules (each registers its routes with core.route when imported).
