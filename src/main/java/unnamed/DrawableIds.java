package unnamed;

// Names looked up by NewsListView.getDrawableId; nothing calls it, so none are defined.
public class DrawableIds {}
