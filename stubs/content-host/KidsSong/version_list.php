// Stands in for the content host's version_list.php: the settings MyService reads.
{
	"version": 3,
	"VersionApp": 1,
	"PackageApp": "com.MelveRel.KidsSong",
	"ViewAdmob": true,
	"ViewAdAppPackageName": "com.example.kidsgames",
	"ViewAdAppLinkImage": "http://content-host.example/KidsSong/ad.png",
	"ViewAdAppText": "جربوا ألعاب الأطفال"
}
