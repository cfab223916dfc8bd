// The Android part of the build, run by gmavenplus in generate-sources: unpacks each AAR dependency
// under target/aars, links the app's and the AARs' resources with Debian's aapt2 into
// target/app.ap_ (the resource apk Robolectric reads) with R for the app's packages and each
// library's, and puts each AAR's classes.jar and libs/*.jar on the classpath with the AAR's scope.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def base = project.basedir
def rDir = new File(project.properties['build.r'])
def appPackages = ['com.bralevo.middle', 'com.bralevo.gameplatform', 'com.bralevo.ngm.nativeclient.luckydragon.mistral88']

def run = { List cmd ->
    def p = cmd.collect { it.toString() }.execute()
    def out = new StringBuffer()
    p.consumeProcessOutput(out, out)
    if (p.waitFor() != 0) throw new RuntimeException("${cmd.join(' ')} failed:\n$out")
}

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def added = []
def overlays = []
def extraPackages = new LinkedHashSet(appPackages)
project.artifacts.findAll { it.type == 'aar' }.each { aar ->
    def dir = new File(target, "aars/${aar.groupId}-${aar.artifactId}-${aar.version}")
    if (!dir.exists()) ant.unzip(src: aar.file, dest: dir)
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    jars.findAll { it.exists() }.eachWithIndex { jar, i ->
        def a = new DefaultArtifact(aar.groupId, aar.artifactId, aar.version, aar.scope, 'jar', i == 0 ? 'classes' : "lib$i", jarHandler)
        a.file = jar
        added << a
    }
    def res = new File(dir, 'res')
    if (res.directory && res.list().length > 0) {
        def flata = new File(dir, 'res.flata')
        if (!flata.exists()) run(['aapt2', 'compile', '--dir', res, '-o', flata])
        overlays << flata
        def rTxt = new File(dir, 'R.txt')
        if (rTxt.exists() && rTxt.length() > 0) {
            extraPackages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
        }
    }
}
def artifacts = new LinkedHashSet(project.resolvedArtifacts)
artifacts.addAll(added)
project.resolvedArtifacts = artifacts

def appRes = new File(base, 'src/main/res')
if (appRes.directory) {
    def flata = new File(target, 'app-res.flata')
    flata.delete()
    run(['aapt2', 'compile', '--dir', appRes, '-o', flata])
    overlays << flata
}
rDir.mkdirs()
def link = ['aapt2', 'link', '-o', new File(target, 'app.ap_'), '-I', project.properties['framework.res'],
            '--manifest', new File(base, 'src/main/AndroidManifest.xml'), '--java', rDir, '--auto-add-overlay',
            '--extra-packages', extraPackages.join(':')]
def assets = new File(base, 'src/main/assets')
if (assets.directory) link += ['-A', assets]
overlays.each { link += ['-R', it] }
run(link)
log.info("aapt2 linked ${overlays.size()} resource sets; R for ${extraPackages.size() + 1} packages; ${added.size()} AAR jars on the classpath")
