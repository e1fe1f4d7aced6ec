set -e
# aapt: R.java + resource APK with assets; AAR classes -> target/classes; Robolectric's build-system config
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/app.ap_
for a in target/dependency/*.aar; do unzip -p $a classes.jar > target/aar.jar; unzip -qo target/aar.jar -d target/classes; done
cat > target/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/app.ap_
END
