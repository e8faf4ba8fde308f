// Android build steps for a plain Maven build.  Run by gmavenplus (execute goal, phase
// generate-sources), which binds `project` (MavenProject) and `log`, and resolves the
// project's test-scope dependencies before this runs.
//
//  1. unpack every AAR dependency under target/aar/ and put its classes.jar (plus libs/*.jar,
//     merged in) on Maven's compile and test class paths, in place of the .aar;
//  2. copy the AARs' res/ made fit for Debian's aapt (v1, API 29 framework);
//  3. write target/android/AndroidManifest.xml: src/main/AndroidManifest.xml plus the
//     <activity> entries of the AARs' manifests (ui-test-manifest's ComponentActivity);
//  4. run aapt: one resource table for app + AARs -> target/android/resources.ap_
//     (binary manifest, resources.arsc, compiled xml, assets) and the app's R.java;
//  5. write R.java for every AAR package from its R.txt, with the merged table's ids;
//  6. write com/android/tools/test_config.properties into target/test-classes, which is
//     how Robolectric (binary resources mode) finds the resource apk and manifest.
import java.util.regex.Matcher
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def prop = { String key, String dflt ->
    (session.userProperties.getProperty(key) ?: project.properties.getProperty(key) ?: dflt) as String
}
def fail = { String msg -> throw new org.apache.maven.plugin.MojoExecutionException(msg) }

File base = project.basedir
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aar')
File outDir = new File(target, 'android')
File genR = new File(target, 'generated-sources/android-r')
File manifest = new File(base, prop('android.manifest', 'src/main/AndroidManifest.xml'))
File resDir = new File(base, prop('android.resDir', 'src/main/res'))
File assetsDir = new File(base, prop('android.assetsDir', 'src/main/assets'))
File frameworkRes = new File(prop('android.frameworkRes', '/usr/share/android-framework-res/framework-res.apk'))
String aapt = prop('android.aapt', 'aapt')
File apk = new File(outDir, 'resources.ap_')
File mergedManifest = new File(outDir, 'AndroidManifest.xml')
File mergedSymbols = new File(outDir, 'R.txt')
outDir.mkdirs()
genR.mkdirs()

def run = { List<String> cmd ->
    Process p
    try {
        p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    } catch (IOException e) {
        fail("cannot run ${cmd[0]} (${e.message}): apt-get install aapt android-framework-res")
    }
    String out = p.inputStream.getText('UTF-8')
    if (p.waitFor() != 0) fail("${cmd.take(2).join(' ')} failed:\n${out}\ncommand: ${cmd.join(' ')}")
    return out
}
if (!frameworkRes.isFile()) fail("${frameworkRes} missing: apt-get install aapt android-framework-res")

// ---- framework attributes that this aapt knows (framework-res.apk is API 29) --------------
File fwAttrsFile = new File(outDir, 'framework-attrs.txt')
if (!fwAttrsFile.isFile() || fwAttrsFile.lastModified() < frameworkRes.lastModified()) {
    String dump = run([aapt, 'dump', 'resources', frameworkRes.path])
    fwAttrsFile.text = (dump =~ /android:attr\/(\w+):/).collect { it[1] }.toSorted().unique().join('\n')
}
Set<String> fwAttrs = fwAttrsFile.readLines() as Set

// ---- 1+2: unpack AARs, class path, resources ----------------------------------------------
def unzip = { File zip, File dest ->
    String root = dest.canonicalPath + File.separator
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { ZipEntry e ->
            File f = new File(dest, e.name)
            if (!f.canonicalPath.startsWith(root)) return
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            z.getInputStream(e).withCloseable { ins -> f.withOutputStream { it << ins } }
        }
    }
}
def mergeJars = { List<File> jars, File dest ->
    Set<String> seen = new HashSet<>()
    dest.withOutputStream { os ->
        new ZipOutputStream(os).withCloseable { zos ->
            jars.each { j ->
                new ZipFile(j).withCloseable { z ->
                    z.entries().each { ZipEntry e ->
                        if (e.directory || !seen.add(e.name)) return
                        zos.putNextEntry(new ZipEntry(e.name))
                        z.getInputStream(e).withCloseable { zos << it }
                        zos.closeEntry()
                    }
                }
            }
        }
    }
}
List<String> dropped = []
def sanitizeRes = { File res, String owner ->
    res.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
        if (!f.name.endsWith('.xml')) return
        String t = f.getText('UTF-8')
        String o = t
        // aapt2 shorthand that aapt v1 rejects ("Found tag id where item is expected")
        t = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        t = t.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
        // framework attributes newer than framework-res.apk (android:lStar is API 31)
        t = t.replaceAll(/<attr\s+name="android:(\w+)"\s*\/>/) { all, n ->
            if (n in fwAttrs) return all
            dropped << "${owner}: <attr android:${n}/>"; return ''
        }
        t = t.replaceAll(/(?s)<item\s+name="android:(\w+)"\s*>.*?<\/item>/) { all, n ->
            if (n in fwAttrs) return all
            dropped << "${owner}: <item android:${n}>"; return ''
        }
        t = t.replaceAll(/\s(android:(\w+))="[^"]*"/) { all, qn, n ->
            if (n in fwAttrs) return all
            dropped << "${owner}: ${qn}=\"\""; return ''
        }
        if (t != o) f.write(t, 'UTF-8')
    }
}

List<Map> aars = []
project.artifacts.each { a ->
    if (a.type != 'aar' || a.file == null) return
    File dir = new File(aarRoot, "${a.groupId}_${a.artifactId}_${a.version}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.isFile() || stamp.lastModified() < a.file.lastModified() || stamp.lastModified() < fwAttrsFile.lastModified()) {
        dir.deleteDir()
        dir.mkdirs()
        unzip(a.file, dir)
        File res = new File(dir, 'res')
        if (res.isDirectory()) sanitizeRes(res, a.artifactId)
        List<File> libs = (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: []).sort()
        File classes = new File(dir, 'classes.jar')
        if (!classes.isFile()) mergeJars([], classes)
        if (libs) mergeJars([classes] + libs, new File(dir, 'classes-and-libs.jar'))
        stamp.text = a.file.path
    }
    File cp = new File(dir, 'classes-and-libs.jar')
    if (!cp.isFile()) cp = new File(dir, 'classes.jar')
    Matcher pm = (new File(dir, 'AndroidManifest.xml').getText('UTF-8') =~ /package="([^"]+)"/)
    aars << [artifact: a, dir: dir, pkg: pm.find() ? pm.group(1) : null]
    // the trick: Maven keeps the resolved Artifact objects for the whole build, and its
    // class paths take every artifact whose handler says addedToClasspath.
    a.file = cp
    a.artifactHandler.addedToClasspath = true
}
dropped.unique().each { log.info("aapt v1 cannot link, dropped: ${it}") }
log.info("android: ${aars.size()} AARs on the class path")

// ---- 3: manifest ---------------------------------------------------------------------------
String appManifest = manifest.getText('UTF-8')
Matcher am = (appManifest =~ /package="([^"]+)"/)
if (!am.find()) fail("${manifest}: needs package=\"...\" on <manifest>")
String appPkg = am.group(1)
StringBuilder extra = new StringBuilder()
aars.each { m ->
    String mt = new File(m.dir, 'AndroidManifest.xml').getText('UTF-8').replaceAll(/(?s)<!--.*?-->/, '')
    (mt =~ /(?s)<activity(?=[\s\/>])[^>]*?\/>|<activity(?=[\s\/>]).*?<\/activity>/).each { String block ->
        Matcher nm = (block =~ /android:name="([^"]+)"/)
        if (!nm.find()) return
        String name = nm.group(1)
        String fq = name.startsWith('.') ? m.pkg + name : name
        if (appManifest.contains("\"${fq}\"") || extra.indexOf("\"${fq}\"") >= 0) return
        block = block.replace("android:name=\"${name}\"", "android:name=\"${fq}\"").replace('${applicationId}', appPkg)
        extra << "        <!-- from ${m.artifact.groupId}:${m.artifact.artifactId} -->\n        ${block}\n"
    }
}
String merged = appManifest.replaceFirst(/<\/application>/, Matcher.quoteReplacement(extra.toString() + '    </application>'))
if (!mergedManifest.isFile() || mergedManifest.getText('UTF-8') != merged) mergedManifest.write(merged, 'UTF-8')

// ---- 4: aapt (skipped when its outputs are newer than every input) -------------------------
List<File> resDirs = []
if (resDir.isDirectory()) resDirs << resDir
List<File> assetDirs = []
if (assetsDir.isDirectory()) assetDirs << assetsDir
aars.each { m ->
    File r = new File(m.dir, 'res')
    if (r.isDirectory() && r.list().length > 0) resDirs << r
    File assets = new File(m.dir, 'assets')
    if (assets.isDirectory()) assetDirs << assets
}
def newest = { List<File> roots ->
    long t = 0
    roots.each { File r ->
        if (r.isFile()) t = Math.max(t, r.lastModified())
        else if (r.isDirectory()) {
            t = Math.max(t, r.lastModified())
            r.eachFileRecurse { t = Math.max(t, it.lastModified()) }
        }
    }
    t
}
File appR = new File(genR, appPkg.replace('.', '/') + '/R.java')
File rStamp = new File(outDir, 'r.stamp')
long inputsTime = newest([mergedManifest, resDir, assetsDir, new File(base, 'pom.xml'), frameworkRes] +
        aars.collect { new File(it.dir, '.unpacked') })
boolean upToDate = [apk, mergedSymbols, appR, rStamp].every { it.isFile() && it.lastModified() >= inputsTime } &&
        rStamp.text == aars.collect { it.dir.name }.join('\n')
if (!upToDate) {
    genR.deleteDir()
    genR.mkdirs()
    List<String> cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay',
                        '-M', mergedManifest.path, '-I', frameworkRes.path,
                        '-J', genR.path, '--output-text-symbols', outDir.path, '-F', apk.path]
    resDirs.each { cmd += ['-S', it.path] }   // first -S wins: app resources override libraries'
    assetDirs.each { cmd += ['-A', it.path] }
    String out = run(cmd)
    out.readLines().findAll { it.contains('rror') }.each { log.warn(it) }

    // ---- 5: R classes for the AAR packages (AGP does the same from each R.txt) ---------------
    Map<String, Map<String, String>> ids = [:].withDefault { [:] }
    mergedSymbols.eachLine { String l ->
        String[] p = l.split(' ', 4)
        if (p[0] == 'int' && p[1] != 'styleable') ids[p[1]][p[2]] = p[3]
    }
    Map<String, List<String>> byPkg = [:]
    aars.each { m ->
        File rt = new File(m.dir, 'R.txt')
        if (m.pkg && m.pkg != appPkg && rt.isFile() && rt.length() > 0) byPkg.computeIfAbsent(m.pkg) { [] }.addAll(rt.readLines())
    }
    List<String> missing = []
    byPkg.each { String pkg, List<String> lines ->
        Map<String, Map<String, String>> fields = new TreeMap().withDefault { new TreeMap() }
        Map<String, List<String>> arrays = [:]            // styleable -> R.txt ids
        Map<String, List<List>> children = new TreeMap()  // styleable -> [[child, index]]
        List<String[]> styleableFields = []
        lines.unique().each { String l ->
            Matcher sm = (l =~ /^int\[\] styleable (\w+) \{(.*)\}\s*$/)
            if (sm.matches()) {
                arrays[sm.group(1)] = sm.group(2).split(',')*.trim().findAll { it }
                return
            }
            String[] p = l.split(' ')
            if (p.length != 4 || p[0] != 'int') return
            if (p[1] == 'styleable') { styleableFields << p; return }
            String v = ids[p[1]][p[2]]
            if (v == null) { missing << "${pkg}.R.${p[1]}.${p[2]}".toString(); v = '0' }  // stale R.txt entry
            fields[p[1]][p[2]] = v
        }
        styleableFields.each { String[] p ->
            String owner = arrays.keySet().findAll { p[2].startsWith(it + '_') }.max { it.length() }
            if (owner == null) return
            children.computeIfAbsent(owner) { [] } << [p[2].substring(owner.length() + 1), p[3] as int]
        }
        StringBuilder sb = new StringBuilder("/* generated by tools/android-prepare.groovy from the AAR's R.txt */\n")
        sb << "package ${pkg};\n\npublic final class R {\n    private R() {}\n"
        fields.each { type, m ->
            sb << "    public static final class ${type} {\n        private ${type}() {}\n"
            m.each { n, v -> sb << "        public static final int ${n} = ${v};\n" }
            sb << "    }\n"
        }
        if (arrays) {
            sb << "    public static final class styleable {\n        private styleable() {}\n"
            arrays.keySet().sort().each { String s ->
                List<String> libIds = arrays[s]
                List<List> kids = (children[s] ?: []).collect { List c ->
                    String child = c[0]
                    String id
                    if (child.startsWith('android_')) id = libIds[c[1]]    // framework ids are final in R.txt
                    else id = ids['attr'][child]
                    if (id == null || id == '0' || id == '0x0') { log.warn("android: no id for ${pkg} styleable ${s}_${child}"); id = '0' }
                    [child, Long.decode(id)]
                }
                kids = kids.sort { x, y -> x[1] <=> y[1] }        // the framework wants them sorted by id
                sb << "        public static final int[] ${s} = { ${kids.collect { String.format('0x%08x', it[1]) }.join(', ')} };\n"
                kids.eachWithIndex { k, i -> sb << "        public static final int ${s}_${k[0]} = ${i};\n" }
            }
            sb << "    }\n"
        }
        sb << "}\n"
        File f = new File(genR, pkg.replace('.', '/') + '/R.java')
        f.parentFile.mkdirs()
        f.write(sb.toString(), 'UTF-8')
    }
    if (missing) log.info("android: ${missing.size()} R.txt symbols of old AARs are in no resource table, set to 0: ${missing.join(', ')}")
    rStamp.text = aars.collect { it.dir.name }.join('\n')
    log.info("android: aapt linked ${resDirs.size()} res dirs -> ${apk.name}; R for ${appPkg} + ${byPkg.size()} AAR packages")
} else {
    log.info("android: resources up to date")
}
project.addCompileSourceRoot(genR.path)

// ---- 6: Robolectric's build-system properties ------------------------------------------------
Properties tc = new Properties()
tc.setProperty('android_merged_manifest', mergedManifest.absolutePath)
tc.setProperty('android_resource_apk', apk.absolutePath)
tc.setProperty('android_merged_assets', assetsDir.absolutePath)
tc.setProperty('android_custom_package', appPkg)
File tcFile = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
tcFile.parentFile.mkdirs()
StringWriter w = new StringWriter()
tc.store(w, null)
String tcText = w.toString().readLines().findAll { !it.startsWith('#') }.sort().join('\n') + '\n'
if (!tcFile.isFile() || tcFile.text != tcText) tcFile.text = tcText

// ---- sources left out of compilation until they are mended (pom property app.excluded) ---------
List<String> excluded = prop('app.excluded', '').split(/[,\s]+/).findAll { it }
if (excluded) {
    File srcRoot = new File(project.build.sourceDirectory)
    File copy = new File(target, 'app-src')
    copy.deleteDir()
    srcRoot.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
        String rel = srcRoot.toPath().relativize(f.toPath()).toString()
        if (excluded.any { rel == it || rel.startsWith(it + '/') }) return
        File d = new File(copy, rel)
        d.parentFile.mkdirs()
        d.bytes = f.bytes
    }
    project.compileSourceRoots.remove(srcRoot.absolutePath)
    project.addCompileSourceRoot(copy.path)
    log.info("android: ${excluded.size()} source paths left out of compilation")
}
