package navigation;

public enum TabType
{
	Text,
	Camera,
	Dictionary,
	Favourites,
	Conversation
}
